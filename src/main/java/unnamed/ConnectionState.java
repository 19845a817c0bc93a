/*
 * Connection outcomes: disconnected, connecting, connected, and separate failure, timeout and
 * cancellation states.
 */
package unnamed;

public enum ConnectionState
{
    STATE_DISCONNECTED,
    STATE_CONNECTING,
    STATE_CONNECTED,
    STATE_FAILED_AUTH,
    STATE_FAILED_BLOCKED,
    STATE_FAILED_NO_CONNECTION,
    STATE_REQUEST_TIMED_OUT,
    STATE_CANCELLED,
    STATE_FAILED_TIMESTAMP,
    STATE_FAILED_CERT_DOWNLOAD,
    STATE_FAILED_CERT_AUTH
}
