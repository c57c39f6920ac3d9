package app.net;

import android.content.Context;

import e.c.a.u.h.c_2;
import e.c.a.u.j.d_2;
import e.c.a.u.j.l;
import e.c.a.u.j.m;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements l<d_2, InputStream> {

	/**
	 * The default factory for {@link OkHttpUrlLoader}s.
	 */
	public static class OkHttpUrlLoaderFactory implements m<d_2, InputStream> {

		public static volatile OkHttpClient sharedClient;

		/**
		 * Double-checked lazy init. The volatile field publishes the built client to other
		 * threads, so at most one shared client is created.
		 */
		public static OkHttpClient getSharedClient() {

			if (sharedClient == null) {

				synchronized (OkHttpUrlLoaderFactory.class) {
					if (sharedClient == null) {
						sharedClient = HttpClientFactory.create();
					}
				}
			}

			return sharedClient;
		}

		public OkHttpClient client;

		@Override
		public l<d_2, InputStream> a(Context context, e.c.a.u.j.c_2 options) {
			return new OkHttpUrlLoader(client);
		}

		/**
		 * Factories built without arguments all share the single client from getSharedClient().
		 */
		public OkHttpUrlLoaderFactory() {
			this(getSharedClient());
		}

		public OkHttpUrlLoaderFactory(OkHttpClient client) {
			this.client = client;
		}

		@Override
		public void a() {

		}

	}

	public final OkHttpClient client;

	public OkHttpUrlLoader(OkHttpClient client) {
		this.client = client;
	}

	@Override
	public c_2<InputStream> a(d_2 model, int width, int height) {
		return new OkHttpStreamFetcher(client, model);
	}

}
