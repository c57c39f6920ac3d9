/*
 * Shows a charging-screen page with a red-envelope image, a settings button and a scrolling news
 * feed. onCreateView inflates the layout first, then wires the header views and then the feed;
 * both setup steps read rootView, so they must come after the inflate.
 */
package com.valviria.mrfile.activity.chargescreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.SettingActivity;
import com.valviria.mrfile.ui.NewsFlow;

import app.adconfig.AdConfig;
import app.core.base.util.AppInfo2;
import com.bumptech.glide.Glide;

public class StartFragment2 extends Fragment{

    public static final String TAG = "ChargeScreenActivity";

    public Context context;
    public ImageView redEnvelopeView;
    public ImageView settingView;
    public View rootView;

    public AppBarLayout titleLayout;
    public NestedScrollView nestedScroll;
    public NewsFlow newsFlow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_charge_screen_start2, container, false);

        initRedEnvelopeAndSetting();
        initNewsFlow();

        return rootView;
    }

    private void initRedEnvelopeAndSetting() {
        redEnvelopeView = (ImageView) rootView.findViewById(R.id.imgRedEnvelope);
        // The image is loaded with Glide only when AdConfig enables it; otherwise the view is GONE
        // and takes no clicks.
        if (AdConfig.isChargingRedEnvelopeShown(context)) {
            redEnvelopeView.setVisibility(View.VISIBLE);
            Glide.with(context).load(AdConfig.getChargingRedEnvelopeImage(context)).into(redEnvelopeView);
        } else {
            redEnvelopeView.setVisibility(View.GONE);
        }
        redEnvelopeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInfo2.openUrl(context, AdConfig.getChargingRedEnvelopeUrl(context), "");
            }
        });

        settingView = (ImageView) rootView.findViewById(R.id.iv_setting);
        settingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the host activity after starting settings closes the charging screen
                // behind it.
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });
    }

    private void initNewsFlow() {
        titleLayout = (AppBarLayout) rootView.findViewById(R.id.titleLayout);
        nestedScroll = (NestedScrollView) rootView.findViewById(R.id.nestedScroll);
        newsFlow = (NewsFlow) rootView.findViewById(R.id.newsFlow);
        // bind receives the key chargescreen, the app bar, the nested scroll view and this
        // fragment's child fragment manager, so any fragments the feed adds through that manager
        // belong to this fragment and not to the activity.
        newsFlow.setDisallowTouchEvent(false);
        newsFlow.bind("chargescreen", titleLayout, nestedScroll, getChildFragmentManager());
    }


}
