package unnamed;

/**
 * Kinds of analytics event. The constant's name is the event name stored in the event table.
 */
public enum EventType {
    SESSION_START_COUNT,
    SESSION_LENGTH,
    NETWORK_HTTP_REQUEST,
    NETWORK_DATA_DOWNLOAD,
    NETWORK_DATA_UPLOAD,
    CRASH_UNCAUGHT_EXCEPTION
}
