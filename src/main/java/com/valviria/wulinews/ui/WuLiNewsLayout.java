package com.valviria.wulinews.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valviria.wulinews.R;

import app.callback.LoadingView;
import app.core.news.callback.NewsActionCallback;
import app.news.api.ChannelCallback;
import app.news.api.MessageRepository;
import app.news.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * News tabs: one WuLiNewsFragment per channel the news server lists (one default tab when it
 * lists none or can't be reached). Taps on news and pulls to the end of a list go to the action
 * callback.
 */
public class WuLiNewsLayout extends LinearLayout {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public NewsActionCallback actionCallback;
    public AppBarLayout appBarLayout;
    public List<Channel> channels = new ArrayList<>();

    /** The lists report a tapped item as hide() and a pull to their end as dismiss(). */
    public LoadingView itemActions = new LoadingView() {
        @Override
        public void hide() {
            if (actionCallback != null) {
                actionCallback.onClickNews();
            }
        }

        @Override
        public void setMessage(String message) {
        }

        @Override
        public void dismiss() {
            if (actionCallback != null) {
                actionCallback.onSlipUp();
            }
        }

        @Override
        public void show() {
        }
    };

    public WuLiNewsLayout(Context context) {
        this(context, null);
    }

    public WuLiNewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_wulinews, this);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (actionCallback != null && position < channels.size()) {
                    actionCallback.onTabSwitched(channels.get(position).getName());
                }
            }
        });
    }

    public void setActionCallBack(NewsActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public void setupDefault() {
        setupWithFragmentManager(((FragmentActivity) getContext()).getSupportFragmentManager());
    }

    public void setupWithFragmentManager(final FragmentManager fragmentManager) {
        MessageRepository.fetchChannels(getContext(), new ChannelCallback() {
            @Override
            public void onSuccess(List<Channel> channelList) {
                showChannels(fragmentManager, channelList);
            }

            @Override
            public void onFailure() {
                showChannels(fragmentManager, new ArrayList<Channel>());
            }
        });
    }

    private void showChannels(FragmentManager fragmentManager, List<Channel> channelList) {
        if (channelList.isEmpty()) {
            Channel channel = new Channel();
            channel.setId(MessageRepository.EMPTY_CHANNEL_ID);
            channel.setName(getContext().getString(R.string.news_channel_default));
            channelList.add(channel);
        }
        channels = channelList;
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                WuLiNewsFragment fragment = WuLiNewsFragment.newInstance(channels.get(position).getId());
                fragment.setAppBarLayout(appBarLayout);
                fragment.setFooterView(itemActions);
                return fragment;
            }

            @Override
            public int getCount() {
                return channels.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return channels.get(position).getName();
            }
        });
        if (actionCallback != null) {
            actionCallback.show();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a scroll view the height is unbounded; the tabs then take one screen.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().heightPixels,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
