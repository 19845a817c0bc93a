package unnamed;

import ch.boye.httpclientandroidlib.impl.auth.NTLMEngine;
import ch.boye.httpclientandroidlib.impl.auth.NTLMEngineException;
import ch.boye.httpclientandroidlib.impl.auth.NTLMScheme;

/**
 * The NTLM authentication scheme: answers the server's challenge with the type 1 and type 3
 * messages of the given MessageGenerator (or of the HTTP library's own NTLM engine).
 */
public class DefaultComponent extends NTLMScheme implements ComponentInstance {

    public DefaultComponent() {
        super();
    }

    public DefaultComponent(final MessageGenerator generator) {
        super(new NTLMEngine() {
            @Override
            public String generateType1Msg(final String domain, final String workstation)
                    throws NTLMEngineException {
                try {
                    return generator.generateType1Msg(domain, workstation);
                } catch (NtlmException e) {
                    throw new NTLMEngineException(e.getMessage(), e);
                }
            }

            @Override
            public String generateType3Msg(final String username, final String password,
                    final String domain, final String workstation, final String challenge)
                    throws NTLMEngineException {
                try {
                    return generator.generateType3Msg(domain, username, password, workstation, challenge);
                } catch (NtlmException e) {
                    throw new NTLMEngineException(e.getMessage(), e);
                }
            }
        });
    }
}
