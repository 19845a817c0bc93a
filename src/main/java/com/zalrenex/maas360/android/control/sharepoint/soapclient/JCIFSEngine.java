package com.zalrenex.maas360.android.control.sharepoint.soapclient;

import org.apache.http.impl.auth.NTLMEngine;

import unnamed.MessageGenerator;
import unnamed.NtlmException;

/**
 * Builds the NTLM negotiate (type 1) and authenticate (type 3) messages for NtlmTransport's NTLM
 * scheme. The messages are made by Apache HttpClient's NTLM engine (NTLMv2 where the server's
 * challenge allows it), reached through its public NTLMEngine interface.
 */
public final class JCIFSEngine implements MessageGenerator {

    private final NTLMEngine engine;

    public JCIFSEngine() {
        try {
            java.lang.reflect.Constructor<?> ctor =
                    Class.forName("org.apache.http.impl.auth.NTLMEngineImpl").getDeclaredConstructor();
            ctor.setAccessible(true);
            engine = (NTLMEngine) ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("NTLM engine not available", e);
        }
    }

    @Override
    public String generateType1Msg(final String domain, final String host) throws NtlmException {
        try {
            return engine.generateType1Msg(domain, host);
        } catch (Exception e) {
            throw new NtlmException(e.getMessage(), e);
        }
    }

    @Override
    public String generateType3Msg(final String domain, final String username, final String password,
            final String host, final String challenge) throws NtlmException {
        try {
            return engine.generateType3Msg(username, password, domain, host, challenge);
        } catch (Exception e) {
            throw new NtlmException(e.getMessage(), e);
        }
    }
}
