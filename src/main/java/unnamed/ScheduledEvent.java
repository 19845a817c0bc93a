package unnamed;

import java.util.GregorianCalendar;

/**
 * Event with a calendar time; the recurrence doubles as the session returned by getSession.
 */
public class ScheduledEvent extends BaseRecord implements TimedItem {

	private static final long serialVersionUID = 1L;

	public GregorianCalendar calendar;
	
	public SessionContext recurrence;
	
	public void setCalendar(GregorianCalendar calendar) {
		this.calendar = calendar;
	}
	
	public void setRecurrence(SessionContext recurrence) {
		this.recurrence = recurrence;
	}
	
	@Override
	public SessionContext getSession() {
		return recurrence;
	}
	
	@Override
	public GregorianCalendar getCalendar() {
		return calendar;
	}
	
}
