/*
 * Shows one promoted entry as a tappable image with a close button, and a tap on the image
 * dispatches on the entry's type. Mini programs and plain URLs open at once through AppInfo2.
 * Public accounts first fetch a target URL from a remote service, then open it with a view intent.
 * The two ad types launch their browser activities. The item passed to the constructor must be
 * non-null, because onCreate and openItem read its fields without checks.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.browser.BrowserTTAdActivity;
import com.valviria.mrfile.activity.browser.BrowserTTJDActivity;

import ad.model.OpenInfo;

import com.bumptech.glide.Glide;
import app.core.base.util.AppInfo2;
import app.core.base.util.EventLogger;
import app.util.api.ApiFactory;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class MiniAppDialog extends Dialog {

    /**
     * The entry being shown: its type picks the branch in openItem, and its title is used as the
     * icon's image source.
     */
    public OpenInfo item = null;
    public ImageView icon;

    public MiniAppDialog(@NonNull Context context, OpenInfo item) {
        this(context, R.style.style_common_dialog, item);
    }

    public MiniAppDialog(@NonNull Context context, int themeResId, OpenInfo item) {
        super(context, themeResId);
        this.item = item;
    }

    public void openItem() {
        // Logged with the item's appId before any branch runs, so every tap is counted, including
        // taps on unknown types.
        EventLogger.logEvent(getContext(), "main_mini_app_click", "name", item.appId);
        if (item.type == OpenInfo.OpenType.MiniProgram) {
            AppInfo2.openMiniProgram(getContext(), item.path, item.url);
            dismiss();
        } else if (item.type == OpenInfo.OpenType.PublicAccount) {
            Toast.makeText(getContext(), R.string.public_account_jumping, Toast.LENGTH_SHORT).show();
            // The request is asynchronous: the dialog stays open until a callback runs, and the
            // short toast covers the wait. Retrofit delivers these callbacks on the Android main
            // thread, so the toasts and startActivity below run there.
            ApiFactory.create(WxApi.class, WxApi.BASE_URL).fetchWxTarget(item.appId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    String str = response.body();
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // A code other than 200 opens nothing and falls through to dismiss with no
                        // toast. A body that fails to parse, or that lacks data.url, throws into
                        // the catch and shows the failure toast.
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String url = data.getString("url");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getContext().startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getContext(), R.string.public_account_analyse_fail, Toast.LENGTH_LONG).show();
                    }
                    dismiss();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    dismiss();
                    Toast.makeText(getContext(), R.string.public_account_web_error, Toast.LENGTH_LONG).show();
                }
            });
        } else if (item.type == OpenInfo.OpenType.Browser) {
            Toast.makeText(getContext(), R.string.public_account_jumping, Toast.LENGTH_SHORT).show();
            String url = this.item.url;
            AppInfo2.openUrl(getContext(), url, item.appId);
            dismiss();
        } else if (item.type == OpenInfo.OpenType.TTAD) {
            Toast.makeText(getContext(), R.string.public_account_jumping, Toast.LENGTH_SHORT).show();
            // This branch and the next one leave the dialog open after launching their activity.
            BrowserTTAdActivity.startWithTitleType(getContext(), getContext().getString(R.string.ttad_flow), 0);
        } else if (item.type == OpenInfo.OpenType.TTJDAD) {
            Toast.makeText(getContext(), R.string.public_account_jumping, Toast.LENGTH_SHORT).show();
            BrowserTTJDActivity.launch(getContext(), getContext().getString(R.string.home_guide_jd_card), 0);
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mini_app);

        icon = (ImageView) findViewById(R.id.img_app);
        // Glide loads item.title as the image source, not item.url.
        Glide.with(getContext()).load(item.title).into(icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openItem();
            }
        });

        ImageView close = findViewById(R.id.img_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Retrofit interface for the public-account lookup. fetchWxTarget sends the appId as the name
     * query parameter and returns the response body as a string.
     */
    public interface WxApi {
        String BASE_URL = "https://wx.example";

        @GET("wxmp/api/wx/wxtarget")
        Call<String> fetchWxTarget(@Query("name") String name);
    }
}
