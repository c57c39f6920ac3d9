/*
 * Wraps an HTTP entity so its body is written through a counting stream, which reports the running
 * byte total to a ProgressListener after each write.
 */
package app.transfer;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressHttpEntity extends HttpEntityWrapper {

	public final ProgressListener listener;

	public ProgressHttpEntity(HttpEntity entity, ProgressListener listener) {
		super(entity);
		this.listener = listener;
	}

	public static class ProgressOutputStream extends FilterOutputStream {

		public final ProgressListener listener;
		public long transferred;

		public ProgressOutputStream(OutputStream out,
				ProgressListener listener) {
			super(out);
			this.listener = listener;
			transferred = 0;
		}

		@Override
		public void write(byte[] buffer, int offset, int length)
				throws IOException {
			out.write(buffer, offset, length);
			transferred += length;
			// The second argument is the size of this write, not the total length.
			listener.onProgress(transferred, length);
		}

		@Override
		public void write(int oneByte) throws IOException {
			out.write(oneByte);
			transferred++;
			listener.onProgress(transferred, 1);
		}
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		// An output that is already wrapped is reused, so bytes are not counted twice.
		out = out instanceof ProgressOutputStream ? out
				: new ProgressOutputStream(out, listener);
		wrappedEntity.writeTo(out);
	}

}
