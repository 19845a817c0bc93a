package unnamed;

import java.util.GregorianCalendar;

import org.apache.chemistry.opencmis.commons.enums.ChangeType;

/**
 * A CMIS change event: its change type (getSession) and its change time (getCalendar).
 */
public interface TimedItem extends ConfigurableBase {

    ChangeType getSession();

    GregorianCalendar getCalendar();
}
