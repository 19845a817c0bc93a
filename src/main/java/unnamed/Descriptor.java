package unnamed;

/**
 * Exposes a version number, a label and a ProtocolVersion2 payload.
 */
public interface Descriptor {

  int getVersion();

  String getLabel();

  ProtocolVersion2 getPayload();

}
