/*
 * Finds and parses emoji metadata stored in a binary table directory inside a ByteBuffer.
 * parseMetadata hands a big-endian reader over a duplicate buffer to findMetadataRange. That
 * method walks the directory to the 'meta' table, then walks its records to the emoji record's
 * absolute offset. The duplicate is positioned there for the flatbuffer MetadataList reader.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import androidx.emoji2.text.flatbuffer.MetadataList;

public class MetadataParser {

   /**
    * Widens a signed int without sign extension, so -1 becomes 4294967295.
    */
   public static long toUnsignedInt(int i) {
      return i & 0xffffffffL;
   }

   /**
    * Does the same widening for 16-bit values, so (short) -1 becomes 65535.
    */
   public static int toUnsignedShort(short s) {
      return s & 0xffff;
   }

   public interface BoxReader {
      int readInt();

      long readUnsignedInt();

      int readUnsignedShort();

      void skip(int len);

      long getPosition();
   }

   public static class ByteBufferBoxReader implements BoxReader {
      public final ByteBuffer buffer;

      public ByteBufferBoxReader(ByteBuffer buffer) {
         this.buffer = buffer;
         // Sets the byte order on the passed buffer itself, so later reads through that buffer are
         // big-endian too.
         buffer.order(ByteOrder.BIG_ENDIAN);
      }

      @Override
      public int readInt() {
         return buffer.getInt();
      }

      @Override
      public long readUnsignedInt() {
         return toUnsignedInt(buffer.getInt());
      }

      @Override
      public int readUnsignedShort() {
         return toUnsignedShort(buffer.getShort());
      }

      @Override
      public void skip(int len) {
         ((Buffer) buffer).position(buffer.position() + len);
      }

      @Override
      public long getPosition() {
         return buffer.position();
      }
   }

   public static class OffsetLength {
      public final long offset;
      public final long length;

      public OffsetLength(long offset, long length) {
         this.offset = offset;
         this.length = length;
      }

      public long getOffset() {
         return offset;
      }
   }

   public static OffsetLength findMetadataRange(BoxReader in) throws IOException {
      // The directory header is 4 skipped bytes, a 2-byte count, then 6 more skipped bytes, so
      // entries start 12 bytes in.
      in.skip(4);

      //
      // Read the number of table entries. Note that it is a 16-bit unsigned integer.
      //
      int numBoxes = in.readUnsignedShort();
      if (numBoxes > 100) {
         throw new IOException("Cannot read metadata.");
      }
      in.skip(6);

      long metaboxOffset = -1;
      // Each directory entry is 16 bytes: a 4-byte tag, 4 skipped bytes, a 4-byte offset and 4
      // more skipped bytes.
      for (int i = 0; i < numBoxes; i++) {
         int boxType = in.readInt();
         in.skip(4);
         long boxOffset = in.readUnsignedInt();
         in.skip(4);

         // Tag 'meta'
         if (1835365473 == boxType) {
            metaboxOffset = boxOffset;
            break;
         }
      }

      if (metaboxOffset == -1) {
         throw new IOException("Cannot read metadata.");
      }

      //
      // Skip to the 'meta' table and read its records. Note that a 32-bit unsigned value is
      // expected for the record count.
      //
      in.skip((int) (metaboxOffset - in.getPosition()));
      // The box offset is absolute, so the skip above is measured from the reader's current
      // position. The next 12 bytes of the table header are then skipped before the record count.
      in.skip(12);
      long numRecords = in.readUnsignedInt();
      for (int i = 0; i < numRecords; i++) {
         int recordType = in.readInt();
         long recordOffset = in.readUnsignedInt();
         long recordLength = in.readUnsignedInt();

         // Record is not one of the tags 'Emji' or 'emji'.
         if (1164798569 != recordType && 1701669481 != recordType) {
            continue;
         }

         // Record offsets are relative to the 'meta' table, so a table at 200 with a record at 40
         // yields an absolute offset of 240.
         return new OffsetLength(recordOffset + metaboxOffset, recordLength);
      }

      throw new IOException("Cannot read metadata.");
   }

   public static MetadataList parseMetadata(ByteBuffer in) throws IOException {
      // Keep the caller's mark/position unchanged.
      ByteBuffer dup = in.duplicate();
      OffsetLength metadata = findMetadataRange(new ByteBufferBoxReader(dup));

      ((Buffer) dup).position((int) metadata.getOffset());

      return MetadataList.getRootAsMetadataList(dup);
   }
}
