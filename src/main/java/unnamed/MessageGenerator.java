package unnamed;

/**
 * Generates type 1 and type 3 authentication messages.
 */
public interface MessageGenerator {
	
	/**
	 * Generates the type 1 message for the given domain and host.
	 * 
	 * @param domain
	 *            the domain name of the host originating the message.
	 * @param host
	 *            the name of the host originating the message.
	 * 
	 * @return the type 1 message.
	 * 
	 * @throws NtlmException
	 *             if the message cannot be generated.
	 */
	public String generateType1Msg(String domain, String host) throws NtlmException;
	
	/**
	 * Given the domain, username, password, host and server challenge generate
	 * the type 3 message.
	 * 
	 * @param domain
	 *            the domain or workgroup.
	 * @param username
	 *            the user name of the user.
	 * @param password
	 *            the password of the user.
	 * @param host
	 *            the host originating the request.
	 * @param challenge
	 *            the server challenge.
	 * 
	 * @return the type 3 message.
	 * 
	 * @throws NtlmException
	 *             if an error occurs.
	 */
	public String generateType3Msg(String domain, String username,
			String password, String host, String challenge) throws NtlmException;

}
