package unnamed;

/**
 * Short-named SoapFault: the fault a SoapSerializationEnvelope envelope keeps as its response body.
 */
public class SerializationEnvelopeFault extends SoapFault {
}
