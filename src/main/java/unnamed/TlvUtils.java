package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Helpers for runs of tag-length-value entries. The byte layout of each entry is set by TlvEntry.
 */
public class TlvUtils {
  /**
   * Decodes a TLV encoded list of TLV entries into a list.
   * @param data the TLV data to decode into a list
   * @return a list of TLV entries
   */
  public static List<TlvEntry> decodeList(byte[] data) {
    ByteBuffer buf = ByteBuffer.wrap(data);
    List<TlvEntry> out = new ArrayList<TlvEntry>();
    // Empty data yields an empty list. Each readFrom call advances the buffer past one entry.
    while (buf.hasRemaining()) {
      out.add(TlvEntry.readFrom(buf));
    }
    
    return out;
  }
  
  /**
   * Decodes a TLV encoded map of numeric keys to byte array values.
   * @param data the TLV data to decode into a map
   * @return a set of numeric keys to byte arrays
   */
  public static Map<Integer, byte[]> decodeMap(byte[] data) {
    ByteBuffer buf = ByteBuffer.wrap(data);
    // Tags keep their first-seen order. A repeated tag overwrites the earlier value but keeps its
    // original position.
    Map<Integer, byte[]> out = new LinkedHashMap<Integer, byte[]>();
    while (buf.hasRemaining()) {
      TlvEntry tlv = TlvEntry.readFrom(buf);
      out.put(tlv.getTag(), tlv.getValue());
    }
    
    return out;
  }

  /**
   * Encodes a list of TLV entries.
   * @param tlvs the TLV entries to encode into a single byte array
   * @return the TLV entries encoded as bytes
   */
  public static byte[] encodeList(Iterable<? extends TlvEntry> tlvs) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Entries are concatenated with no count or separator, which is what decodeList expects.
    for (TlvEntry tlv : tlvs) {
      byte[] tlvData = tlv.toBytes();
      out.write(tlvData, 0, tlvData.length);
    }
    
    return out.toByteArray();
  }
  
  /**
   * Encodes a map of numeric keys to byte array values.
   * @param tlvs the map of tag to TLV data to encode
   * @return the TLV encoded mapped data byte array
   */
  public static byte[] encodeMap(Map<Integer, byte[]> tlvs) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The map's iteration order sets the byte order, so pass a LinkedHashMap for stable output.
    for (Map.Entry<Integer, byte[]> mapping : tlvs.entrySet()) {
      byte[] tlvData = new TlvEntry(mapping.getKey(), mapping.getValue()).toBytes();
      out.write(tlvData, 0, tlvData.length);
    }
    
    return out.toByteArray();
  }
  
  /**
   * Given a TLV formatted byte[], validates that the TLV has the
   * given tag and returns the value byte[] part.
   * @param tag the tag to validate exists in the TLV data
   * @param data the TLV bytes of the data
   * @return the data byte array of the found TLV
   */
  @SneakyThrows
  public static byte[] expectTag(int tag, byte[] data) {
    // Parses a single entry starting at offset 0 across the whole array.
    TlvEntry tlv = TlvEntry.parse(data, 0, data.length);
    if (tlv.getTag() != tag) {
      // Tags print as hex, at least two digits: 5 gives "05" and 0x1a3 gives "1a3". SneakyThrows
      // lets checked exceptions escape without a throws clause.
      throw new MessageException(
          String.format("Expected tag: %02x, got %02x", tag, tlv.getTag()));
    }
    
    return tlv.getValue();
  }
}
