/*
 * Finds a metadata block inside a font's bytes and parses it as a MetadataList. findBoxRange reads
 * the table directory through a BoxReader whose every read advances a shared position, so fields
 * must be read or skipped strictly in layout order. readMetadata wraps a duplicate of the buffer
 * in a big-endian ByteBufferReader, moves it to the found offset and hands it to MetadataList. An
 * IOException is thrown when the table or entry is absent.
 */
package unnamed;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import androidx.emoji2.text.flatbuffer.MetadataList;

/**
 * Locates the metadata table inside a font's table directory.
 */
public abstract class BoxParser {

   /** Walks the table directory to the 'meta' table and returns the range of its data map. */
   public static BoxRange findBoxRange(BoxReader reader) throws IOException {
      reader.skip(4);
      int tableCount = reader.readUnsignedShort();
      // Directories claiming more than 100 tables are rejected before any records are read.
      if (tableCount > 100) {
         throw new IOException("Cannot read metadata.");
      }
      reader.skip(6);
      long metaOffset = -1L;
      for (int i = 0; i < tableCount; i++) {
         int tag = reader.readInt();
         // Each directory record is 16 bytes, and only the tag and offset fields are kept.
         reader.skip(4);
         long offset = reader.readUnsignedInt();
         reader.skip(4);
         // 'meta'
         if (1835365473 == tag) {
            metaOffset = offset;
            break;
         }
      }
      if (metaOffset != -1L) {
         // Moves to the table by the distance from the current position, because the reader has no
         // absolute seek.
         reader.skip((int) (metaOffset - reader.getPosition()));
         // Skips the 12 header bytes that come before the data-map count.
         reader.skip(12);
         long mapCount = reader.readUnsignedInt();
         for (int i = 0; i < mapCount; i++) {
            int tag = reader.readInt();
            long dataOffset = reader.readUnsignedInt();
            long dataLength = reader.readUnsignedInt();
            // 'Emji' or 'emji'
            if (1164798569 == tag || 1701669481 == tag) {
               // Map offsets are relative to the table start, so 200 inside a table at 1000 gives
               // 1200.
               return new BoxRange(dataOffset + metaOffset, dataLength);
            }
         }
      }
      throw new IOException("Cannot read metadata.");
   }

   public static MetadataList readMetadata(ByteBuffer buffer) throws IOException {
      // Only the copy's position moves, so the caller's buffer position stays as it was.
      ByteBuffer copy = buffer.duplicate();
      ((Buffer) copy).position((int) findBoxRange(new ByteBufferReader(copy)).getOffset());
      return MetadataList.getRootAsMetadataList(copy);
   }

   public static long toUnsignedInt(int value) {
      // Keeps the low 32 bits, so -1 becomes 4294967295.
      return (long) value & 4294967295L;
   }

   public static int toUnsignedShort(short value) {
      // For example, (short) -1 becomes 65535.
      return value & '\uffff';
   }

   public interface BoxReader {

      void skip(int count);

      long readUnsignedInt();

      int readInt();

      long getPosition();

      int readUnsignedShort();
   }

   public static class ByteBufferReader implements BoxReader {

      public final ByteBuffer buffer;


      public ByteBufferReader(ByteBuffer buffer) {
         this.buffer = buffer;
         // Sets the byte order on the wrapped buffer itself, not on a copy.
         buffer.order(ByteOrder.BIG_ENDIAN);
      }

      public void skip(int count) {
         ((Buffer) this.buffer).position(this.buffer.position() + count);
      }

      public long readUnsignedInt() {
         return BoxParser.toUnsignedInt(this.buffer.getInt());
      }

      public int readInt() {
         return this.buffer.getInt();
      }

      public long getPosition() {
         return (long) this.buffer.position();
      }

      public int readUnsignedShort() {
         return BoxParser.toUnsignedShort(this.buffer.getShort());
      }
   }

   public static class BoxRange {

      public final long offset;
      public final long length;


      public BoxRange(long offset, long length) {
         this.offset = offset;
         this.length = length;
      }

      public long getOffset() {
         return this.offset;
      }
   }
}
