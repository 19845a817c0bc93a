package unnamed;

/**
 * Default uncaught exception handler of the analytics SDK. Records a crash event, then hands the
 * exception on to the handler that was the default when this one was made.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler() {
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public Thread.UncaughtExceptionHandler getPreviousHandler() {
        return previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        AnalyticsEvents.logUncaughtException();
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
