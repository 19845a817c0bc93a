package unnamed;

import java.util.GregorianCalendar;

/**
 * Item that exposes the session it belongs to and a calendar value.
 */
public interface TimedItem extends ConfigurableBase {

    SessionContext getSession();

    GregorianCalendar getCalendar();
}
