/*
 * Plugs OkHttp into Glide: the factory builds loaders that hand each GlideUrl to a new
 * OkHttpStreamFetcher on one OkHttpClient, shared process-wide unless a client is passed in.
 */
package app.net;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

	/**
	 * The default factory for {@link OkHttpUrlLoader}s.
	 */
	public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

		/**
		 * volatile lets the double-checked creation in getSharedClient publish a fully built
		 * client to other threads.
		 */
		public static volatile OkHttpClient sharedClient;

		public static OkHttpClient getSharedClient() {

			if (sharedClient == null) {

				synchronized (OkHttpUrlLoaderFactory.class) {
					// The second check inside the class lock stops two racing callers from each
					// creating a client.
					if (sharedClient == null) {
						sharedClient = HttpClientFactory.create();
					}
				}
			}

			return sharedClient;
		}

		public OkHttpClient client;

		@Override
		public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
			return new OkHttpUrlLoader(client);
		}

		public OkHttpUrlLoaderFactory() {
			this(getSharedClient());
		}

		public OkHttpUrlLoaderFactory(OkHttpClient client) {
			this.client = client;
		}

		/**
		 * Empty, so the shared client outlives the factory.
		 */
		@Override
		public void teardown() {

		}

	}

	public final OkHttpClient client;

	public OkHttpUrlLoader(OkHttpClient client) {
		this.client = client;
	}

	/**
	 * width and height are ignored; every call gets a new fetcher on the same client.
	 */
	@Override
	public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
		return new OkHttpStreamFetcher(client, model);
	}

}
