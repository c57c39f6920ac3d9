/*
 * Acts as a short-lived pass-through screen. When launched with the "awake" flag it opens the
 * assistance screen unless some other app screen is already open. It then starts the server
 * service and finishes itself within the same onCreate, so it never stays on screen.
 */
package com.valviria.mrfile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.chargescreen.ChargeScreenActivity;
import com.valviria.mrfile.server.ServerService;
import com.valviria.mrfile.ui.AssistanceActivity;

import app.core.base.component.ActiveCallback;
import app.plugin.cache.ActivityStack;

public class TransparentActivity extends Activity
{

    public final String awakeTag = "awake";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        Intent intent = getIntent();
        // The hasExtra check is needed because getBooleanExtra defaults to true, so without it an
        // intent lacking "awake" would count as set; with it, the extra must be present and not
        // false.
        if (intent != null && intent.hasExtra(awakeTag) && intent.getBooleanExtra(awakeTag, true))
        {
            boolean ok = false;
            // Stops at the first tracked activity that is not a restore guide, notification or
            // charge screen. The assistance screen therefore opens only when the stack holds none,
            // or only those three kinds.
            for (ActiveCallback activity : ActivityStack.getInstance().getActivities())
            {
                if (activity instanceof RestoreGuideActivity)
                {
                    continue;
                }
                if (activity instanceof NotificationActivity)
                {
                    continue;
                }
                if (activity instanceof ChargeScreenActivity)
                {
                    continue;
                }
                ok = true;
                break;
            }
            if (!ok)
            {
                Intent startIntent = new Intent(TransparentActivity.this, AssistanceActivity.class);
                startActivity(startIntent);
            }
        }
        startServerService();
        finishActivity();
    }

    private void finishActivity()
    {
        finish();
    }

    private void startServerService()
    {
        Log.e("StartService","strat service");
        // Any exception from startService is swallowed, so finishActivity still runs afterwards.
        try
        {
            Intent serverService = new Intent(TransparentActivity.this, ServerService.class);
            startService(serverService);
        } catch (Exception e)
        {

        }
    }
}
