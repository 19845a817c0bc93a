/*
 * Logger contract with level-aware calls on a log context. They cover format strings with one,
 * two, three or five arguments, a format or object with a throwable, and a prebuilt message with a
 * tag. Only the tagged call returns nothing.
 */
package unnamed;

public interface LogBridge extends BaseLogger {
  boolean logErrorWithThrowable(LogContext t, LogLevel level, String msgFormat, Throwable throwable);

  boolean logWithTwoArgs(LogContext t, LogLevel level, String msgFormat, Object arg1, Object arg2);

  void logFormattedWithThrowable(String tag, LogContext t, LogLevel level, Message2 msg, Throwable throwable);

  boolean logWithOneArg(LogContext t, LogLevel level, String msgFormat, Object arg1);

  boolean logWithThreeArgs(LogContext t, LogLevel level, String msgFormat, Object arg1, Object arg2, Object arg3);

  boolean logObjectWithThrowable(LogContext t, LogLevel level, Object msg, Throwable throwable);

  boolean logWithFiveArgs(LogContext t, LogLevel level, String msgFormat, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5);
}
