package unnamed;

/**
 * The SoapFault a SoapSerializationEnvelope reads a Fault into and keeps as its response body.
 */
public class SerializationEnvelopeFault extends SoapFault {
}
