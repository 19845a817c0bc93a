/*
 * Declares getters for an item's id, uri, type, labels, and its total and downloaded byte counts
 * as BigInteger.
 */
package unnamed;

import java.math.BigInteger;

public interface RenditionData extends ConfigurableBase {
  BigInteger getTotalBytes();

  String getUri();

  BigInteger getDownloadedBytes();

  String getMimeType();

  String getTitle();

  BigInteger getId();

  String getFileName();

  String getDescription();
}
