package unnamed;

import java.util.GregorianCalendar;

import org.apache.chemistry.opencmis.commons.enums.ChangeType;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractExtensionData;

/**
 * A CMIS change event with its change time; recurrence holds the change type that getSession returns.
 */
public class ScheduledEvent extends AbstractExtensionData implements TimedItem {

	private static final long serialVersionUID = 1L;

	public GregorianCalendar calendar;
	
	public ChangeType recurrence;
	
	public void setCalendar(GregorianCalendar calendar) {
		this.calendar = calendar;
	}
	
	public void setRecurrence(ChangeType recurrence) {
		this.recurrence = recurrence;
	}
	
	@Override
	public ChangeType getSession() {
		return recurrence;
	}
	
	@Override
	public GregorianCalendar getCalendar() {
		return calendar;
	}
	
}
