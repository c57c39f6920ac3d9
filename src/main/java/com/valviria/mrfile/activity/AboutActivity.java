/*
 * Shows the app's version and three rows that open the disclaimer, agreement and privacy pages.
 * onCreate sets the layout, and the annotated fields are filled by the matching view binder.
 * showVersion then writes the version text. A tap on a row reaches onItemClick, which opens
 * BrowserActivity with that row's address and a title taken from string resources.
 */
package com.valviria.mrfile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.browser.BrowserActivity;
import com.valviria.mrfile.base.BaseActivity;

import app.core.base.util.AppInfo2;

public class AboutActivity extends BaseActivity {

    /**
     * The binder assigns these fields directly, so they must stay accessible to it and are null
     * before binding and after unbinding.
     */
    @Bind(R.id.layoutDisclaimer)
    public RelativeLayout layoutDisclaimer;
    @Bind(R.id.layoutAgreement)
    public RelativeLayout layoutAgreement;
    @Bind(R.id.layoutPrivacy)
    public RelativeLayout layoutPrivacy;
    @Bind(R.id.tvVersion)
    public TextView tvVersion;
    public final String disclaimerUrl = "http://docs.example/disclaimer-android.html";

    public static final String agreementUrl = "http://docs.example/others/20180810/weCLear.html";
    public static final String privacyUrl = "http://docs.example/others/20180810/1.html";
    public int flag = 0;

    /**
     * This dereferences tvVersion, so it needs the view binding to have filled that field first.
     */
    private void showVersion() {
        tvVersion.setText(AppInfo2.getVersionName(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Called after setContentView, because the version view exists only once the layout is
        // inflated.
        showVersion();
    }

    /**
     * The view's id selects the case, and each case pairs one address constant with one title
     * string, both passed to BrowserActivity.start.
     */
    @OnClick({R.id.layoutDisclaimer, R.id.layoutAgreement, R.id.layoutPrivacy, R.id.imgLogo})
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.layoutDisclaimer:
                BrowserActivity.start(AboutActivity.this, disclaimerUrl, getString(R.string.about_disclaimer));
                break;
            case R.id.layoutAgreement:
                BrowserActivity.start(AboutActivity.this, agreementUrl, getString(R.string.about_agreement));
                break;
            case R.id.layoutPrivacy:
                BrowserActivity.start(AboutActivity.this, privacyUrl, getString(R.string.about_privacy));
                break;
        }
    }
}
