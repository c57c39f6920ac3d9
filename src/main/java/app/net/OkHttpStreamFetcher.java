package app.net;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {

	public final OkHttpClient client;
	public final GlideUrl requestData;

	public InputStream stream;
	public ResponseBody responseBody;

	public OkHttpStreamFetcher(OkHttpClient client, GlideUrl requestData) {
		this.client = client;
		this.requestData = requestData;
	}

	@Override
	public String getId() {
		return requestData.getCacheKey();
	}

	@Override
	public InputStream loadData(Priority priority) throws Exception {

		Request.Builder requestBuilder = new Request.Builder().url(requestData.toStringUrl());

		for (Map.Entry<String, String> headerEntry : requestData.getHeaders().entrySet()) {
			requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
		}

		Request request = requestBuilder.build();

		Response response = client.newCall(request).execute();

		// Stored before the status check, so cleanup() can still close the body when a non-success code
		// throws below.
		responseBody = response.body();

		if (!response.isSuccessful()) { throw new IOException("Request failed with code: " + response.code()); }

		long contentLength = responseBody.contentLength();

		// contentLength() is -1 when the length is unknown. The wrapped stream is kept so cleanup()
		// closes it before the body.
		stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);

		return stream;
	}

	/**
	 * Each close runs independently, so a failure closing the stream still lets the body close.
	 */
	@Override
	public void cleanup() {

		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// Ignored
			}
		}

		if (responseBody != null) {
			try {
				responseBody.close();
			} catch (Exception ex) {
				// Ignore
			}
		}

	}

	@Override
	public void cancel() {
	}
}
