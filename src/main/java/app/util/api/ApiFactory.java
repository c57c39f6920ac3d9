package app.util.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import app.net.HttpClientFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds a Retrofit service on the shared OkHttp client. Calls of type Call<String> get the body
 * as text (scalars); other body types are read from JSON by Gson. Callbacks run on the main thread,
 * as Retrofit runs them on a device (off a device it would use OkHttp's threads).
 */
public class ApiFactory {

    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static <T> T create(Class<T> service, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientFactory.create())
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
