/*
 * A banner footer inflates its layout into itself. Tapping the close icon hides the whole footer,
 * and tapping anywhere else opens the advert URL from WifiPrefs with an ACTION_VIEW intent.
 */
package com.evtatra.wifi.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtatra.wifi.R;

import wifi.util.WifiPrefs;

public class AdvertFooter extends RelativeLayout implements View.OnClickListener {
    public Context context;
    public ImageView closeButton;

    public AdvertFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    @Override
    public void onClick(View v) {
        // The close icon has its own listener, so any click that does not come from it comes from
        // the footer root.
        if (v.getId() == R.id.iv_close) {
            setVisibility(GONE);
        } else {
            openAdvertUrl();
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout and returns the footer itself, so
        // the root listener below covers the whole footer.
        View rootView = inflater.inflate(R.layout.wifi_layout_conn2_footer, this);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    private void openAdvertUrl() {
        String url = WifiPrefs.getDefaultInstance().getAdvertUrl();
        // With no stored URL, a tap on the banner does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
