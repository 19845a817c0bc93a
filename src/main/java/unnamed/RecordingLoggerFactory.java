/*
 * Hands out a do-nothing logger for every request while recording each requested name in order,
 * duplicates included. Both the write and the snapshot copy lock the list, so readers get an
 * independent copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

public class RecordingLoggerFactory implements ILoggerFactory {

    public final List loggerNames = new ArrayList();

    @Override
    public Logger getLogger(final String name) {
        synchronized (loggerNames) {
            loggerNames.add(name);
        }
        return NOPLogger.NOP_LOGGER;
    }

    public List getLoggerNames() {
        final List names = new ArrayList();
        synchronized (loggerNames) {
            names.addAll(loggerNames);
        }
        return names;
    }
    
}
