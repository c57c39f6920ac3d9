/*
 * Inflates a small ad card and fills it from one TextBundle: the name value is loaded as an image
 * by Glide, the id becomes the title, the value becomes the description and the label becomes the
 * action text. The constructor inflates, then looks up the child views, then binds, so binding can
 * rely on the views existing. A null bundle hides the card instead. Clicking the card passes the
 * extra value to AppInfo2.openUrl and logs the id.
 */
package com.valviria.mrfile.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;

import ad.model.TextBundle;
import app.core.base.util.AppInfo2;
import app.core.base.util.EventLogger;
import com.bumptech.glide.Glide;

public class ADCardLayout extends RelativeLayout {

    public Context context;

    public TextBundle adInfo;

    public ImageView adIcon;
    public TextView titleText;
    public TextView descText;
    public TextView actionText;
    public RelativeLayout cardLayout;

    public ADCardLayout(Context context, TextBundle adInfo) {
        super(context);
        this.context = context;
        this.adInfo = adInfo;
        // Attaches the inflated layout to this view; findViews must run after this, or every
        // lookup would return null.
        LayoutInflater.from(context).inflate(R.layout.layout_main_ad_card, this, true);

        findViews();
        updateViews();
    }

    private void findViews() {
        adIcon = (ImageView) findViewById(R.id.ivADCardIcon);
        titleText = (TextView) findViewById(R.id.txtADCardTitle);
        descText = (TextView) findViewById(R.id.txtADCardDesc);
        actionText = (TextView) findViewById(R.id.txtADCardAction);
        cardLayout = (RelativeLayout) findViewById(R.id.layoutADCard);
    }

    private void updateViews() {
        // Hides only the inner card; the outer layout stays in the hierarchy and no click listener
        // is set.
        if (adInfo == null) {
            cardLayout.setVisibility(GONE);
            return;
        }

        // Each field is set only when non-null, so a missing field keeps whatever the layout
        // resource shows.
        if (adInfo.getName() != null) {
            Glide.with(context).load(adInfo.getName()).into(adIcon);
        }

        if (adInfo.getId() != null) {
            titleText.setText(adInfo.getId());
        }

        if (adInfo.getValue() != null) {
            descText.setText(adInfo.getValue());
        }

        if (adInfo.getLabel() != null) {
            actionText.setText(adInfo.getLabel());
        }

        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adInfo.getExtra() != null) {
                    AppInfo2.openUrl(context, adInfo.getExtra(), "");
                    EventLogger.logEvent(context, "main_ad_list", "title", adInfo.getId());
                }
            }
        });
    }
}
