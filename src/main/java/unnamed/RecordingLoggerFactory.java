package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.ILoggerFactory;

/**
 * Records every requested name in order, duplicates included, and always returns the same no-op
 * logger.
 */
public class RecordingLoggerFactory implements ILoggerFactory {

    public final List loggerNames = new ArrayList();

    @Override
    public Named getLogger(final String name) {
        synchronized (loggerNames) {
            loggerNames.add(name);
        }
        return SilentLogger.INSTANCE;
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while other threads add names.
     */
    public List getLoggerNames() {
        final List names = new ArrayList();
        synchronized (loggerNames) {
            names.addAll(loggerNames);
        }
        return names;
    }
    
}
