/*
 * Response holder whose isValid always returns false; its credentials field starts null and has no
 * setter here.
 */
package unnamed;

/**
 * A {@link BaseHolder} that carries {@link BufferChunks} credentials.
 */
public class DocumentProperty extends BaseHolder {

    public BufferChunks credentials = null;
    
    public DocumentProperty(int errorCode, byte[] rawResponse, int responseLength) {
        super(errorCode, rawResponse, responseLength);
    }

    @Override
    public boolean isValid() {
        return false;
    }

    public BufferChunks getCredentials() {
        return credentials;
    }

}
