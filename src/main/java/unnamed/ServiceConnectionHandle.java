package unnamed;

/**
 * The connection a transport opens to its endpoint when it manages one itself. The NTLM
 * transports go through an HttpClient and have none.
 */
public interface ServiceConnectionHandle {
}
