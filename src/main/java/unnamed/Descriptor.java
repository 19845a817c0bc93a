package unnamed;

/**
 * Exposes a version number, a label and a ProtocolVersion payload.
 */
public interface Descriptor {

  int getVersion();

  String getLabel();

  ProtocolVersion getPayload();

}
