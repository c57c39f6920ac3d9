/*
 * Shows a faint text over a tappable root view and finishes on a tap or after a delay read from
 * the "delay_time" extra, 500 ms by default. The static instance lets other code close the screen
 * through closeInstance, and onDestroy clears it. A new intent cancels any pending finish and
 * reads a fresh delay, which the following onResume posts again.
 */
package com.valviria.mrfile.activity.luckymoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class LuckyEmptyActivity extends AppCompatActivity {

    /**
     * Refers to the live screen between onCreate and onDestroy so closeInstance can finish it from
     * elsewhere; null while none is shown.
     */
    public static Activity instance;

    public Integer delayTime = 500;

    private final Handler finishHandler = new Handler();

    /**
     * Finishes the tracked screen if there is one and clears the reference either way, so a second
     * call does nothing.
     */
    public static void closeInstance() {
        if (instance != null) {
            instance.finish();
        }
        instance = null;
    }

    @Override
    @RequiresApi(api = 11)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        findViewById(R.id.rootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) findViewById(R.id.txt);
        textView.setAlpha(0.1f);
        instance = this;
        delayTime = getIntent().getIntExtra("delay_time", 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finishHandler.removeCallbacksAndMessages(null);
        delayTime = intent.getIntExtra("delay_time", 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A delay of zero or less leaves the screen open until it is tapped or closeInstance is
        // called.
        if (delayTime > 0) {
            // Every resume posts its own delayed finish; a new intent clears earlier posts.
            finishHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, delayTime);
        }
    }
}
