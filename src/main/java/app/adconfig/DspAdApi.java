/*
 * Retrofit endpoint posting the JSON ad request and returning the raw response text.
 */
package app.adconfig;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DspAdApi {
    String BASE_URL = "http://locker.ads.example";

    @POST("api/dsp/ad")
    Call<String> postAdRequest(@Body RequestBody body);
}
