package unnamed;

/**
 * Short-named SoapFault: the fault a D40 envelope keeps as its response body.
 */
public class SerializationEnvelopeFault extends SoapFault {
}
