/*
 * Reads a text file line by line and posts its whole contents as one multipart part to a stats
 * endpoint, tagging the request with a user-agent string in the query. uploadLog builds that
 * string from a fixed tag, the OS release and the device model, then delegates to
 * uploadLogWithUserAgent. The upload is fire-and-forget: both callbacks are empty.
 */
package app.adconfig;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.util.api.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class LogUploader {

    public static final String TAG = "ClearGod";

    public static void uploadLog(String path){

        // The result has the form TAG/release/model, with release and model HTML-escaped, e.g.
        // ClearGod/13/Pixel 7.
        String userAgent = TAG + "/" + TextUtils.htmlEncode(Build.VERSION.RELEASE);
        userAgent += "/" + TextUtils.htmlEncode(Build.MODEL);
        uploadLogWithUserAgent(userAgent, path);
    }

    public static void uploadLogWithUserAgent(String userAgent, String path) {

        try {
            File file = new File(path);
            // A missing file sends nothing and returns silently.
            if (!file.exists()) {
                return;
            }
            FileInputStream fis = new FileInputStream(path);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(isr);

            StringBuilder builder = new StringBuilder(1024);
            String line = null;
            // Each line is prefixed with "\n", so lines "a" and "b" become "\na\nb": the text
            // starts with a newline and has none at the end.
            while ((line = br.readLine()) != null) {
                builder.append("\n");
                builder.append(line);
            }
            br.close();
            LogUploadApi api = ApiFactory.create(LogUploadApi.class, LogUploadApi.LOG_URL);
            RequestBody body = RequestBody.create(
                    MediaType.parse("multipart/form-data"), builder.toString());
            Call<ResponseBody> call = api.uploadInfo(userAgent, body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface LogUploadApi {
        String LOG_URL = "http://pcsuitestat.stats.example";

        @POST("Controller.ashx?action=cdil")
        @Multipart
        Call<ResponseBody> uploadInfo(@Query("f") String userAgent, @Part("info") RequestBody info);

    }
}
