package app.net;

import e.c.a.p;
import e.c.a.a0.b_2;
import e.c.a.u.h.c_2;
import e.c.a.u.j.d_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements c_2<InputStream> {

	public final OkHttpClient client;
	public final d_2 requestData;

	public InputStream stream;
	public ResponseBody responseBody;

	public OkHttpStreamFetcher(OkHttpClient client, d_2 requestData) {
		this.client = client;
		this.requestData = requestData;
	}

	@Override
	public String getId() {
		return requestData.a();
	}

	@Override
	public InputStream a(p options) throws Exception {

		Request.Builder requestBuilder = new Request.Builder().url(requestData.c());

		for (Map.Entry<String, String> headerEntry : requestData.b().entrySet()) {
			requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
		}

		Request request = requestBuilder.build();

		Response response = client.newCall(request).execute();

		// Stored before the status check, so a() can still close the body when a non-success code
		// throws below.
		responseBody = response.body();

		if (!response.isSuccessful()) { throw new IOException("Request failed with code: " + response.code()); }

		long contentLength = responseBody.contentLength();

		// contentLength() is -1 when the length is unknown. The wrapped stream is kept so a()
		// closes it before the body.
		stream = b_2.a(responseBody.byteStream(), contentLength);

		return stream;
	}

	/**
	 * Each close runs independently, so a failure closing the stream still lets the body close.
	 */
	@Override
	public void a() {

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
