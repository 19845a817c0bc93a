package unnamed;

/**
 * One log entry handed to the log listeners and the log queue: its id and its message. The queue
 * keeps ids -1 and -2 for its close and flush markers.
 */
public class LogEvent {

    public final long id;
    public String message;

    public LogEvent(long id, String message) {
        this.id = id;
        this.message = message;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /** The queue's formatters replace the message before it is written. */
    public void setMessage(String message) {
        this.message = message;
    }
}
