/*
 * Forwards any launch to the assistance screen, tagging it with "from" and "to" extras and copying
 * across the incoming intent's extras, then finishes itself. Unless a WeChat cleaning screen is on
 * top, every tracked activity is finished first.
 */
package com.valviria.mrfile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valviria.mrfile.activity.wechatclean.WeChatActivity;
import com.valviria.mrfile.activity.wechatclean.WeChatImgViewActivity;
import com.valviria.mrfile.activity.wechatclean.WeChatSelectCleanActivity;
import com.valviria.mrfile.ui.AssistanceActivity;

import app.plugin.cache.ActivityStack;

public class WechatLaunchActivity extends Activity
{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        finishStaleActivities();
        super.onCreate(savedInstanceState);
        launchAssistance();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        launchAssistance();
    }

    private void finishStaleActivities()
    {
        String topActivity = ActivityStack.getInstance().getTopActivityName();
        // getTopActivityName must return a non-null name here. Only when the top activity is none
        // of the three WeChat screens is the whole stack finished.
        if (!(topActivity.equals(WeChatActivity.class.getName()))
                && !(topActivity.equals(WeChatImgViewActivity.class.getName()))
                && !(topActivity.equals(WeChatSelectCleanActivity.class.getName())))
        {
            ActivityStack.getInstance().finishAll();
        }
    }

    private void launchAssistance()
    {
        Intent intent = new Intent(WechatLaunchActivity.this, AssistanceActivity.class);
        intent.putExtra("from", "91launcher");
        intent.putExtra("to", "wechat");
        if (getIntent() != null)
        {
            // Incoming extras are copied after the fixed ones, so an incoming "from" or "to"
            // replaces them.
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        finish();
    }
}
