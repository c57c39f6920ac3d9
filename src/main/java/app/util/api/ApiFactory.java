package app.util.api;

import app.net.HttpClientFactory;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds a Retrofit service on the shared OkHttp client. Calls of type Call<String> get the body
 * as text (scalars); other body types are read from JSON by Gson.
 */
public class ApiFactory {

    public static <T> T create(Class<T> service, String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
