/*
 * Wraps an OutputStream and, for each non-empty array write, adds the length to a running byte
 * count and reports it to an optional listener under the task id.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends OutputStream {
   public long bytesWritten = 0;
   public OutputStream out;
   public ShareRangeListener listener;
   public long taskId;

  
   public ProgressOutputStream(OutputStream out, ShareRangeListener listener, long taskId) {
      this.out = out;
      this.listener = listener;
      this.taskId = taskId;
   }

   public void reportProgress(long val) {
      ShareRangeListener listener = this.listener;
      if (listener != null) {
         listener.onRangeRemoved(this.taskId, val);
      }

   }

   @Override
   public void write(int b) throws IOException {
      this.out.write(b);
   }

   @Override
   public void write(byte[] b) throws IOException {
      this.write(b, 0, b.length);
   }

   @Override
   public void write(byte[] b, int off, int len) throws IOException {
      // OutputStream's default array write calls write(int) once per byte, so the bytes reach out
      // one at a time, and only this method counts them.
      super.write(b, off, len);
      if (len > 0) {
         this.bytesWritten += len;
         this.reportProgress((long)len);
      }

   }
}
