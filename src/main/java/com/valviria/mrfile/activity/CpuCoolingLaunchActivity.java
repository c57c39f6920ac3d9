/*
 * Relays a launch to AssistanceActivity with from and to extras, then finishes itself so it does
 * not stay in the back stack. Before that, it clears the app's open activities unless the CPU
 * cooling screen is already on top.
 */
package com.valviria.mrfile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.valviria.mrfile.ui.AssistanceActivity;

import app.plugin.cache.ActivityStack;

/*
    用于CPU制冷的唤起
*/

public class CpuCoolingLaunchActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ensureCpuCoolingOnTop();
        super.onCreate(savedInstanceState);
        launchAssistance();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in launchAssistance return this new intent and its extras
        // rather than the first one.
        setIntent(intent);
        this.launchAssistance();
    }

    // 栈顶不是CPU制冷页面时结束已打开的页面
    private void ensureCpuCoolingOnTop() {
        String topClassName = ActivityStack.getInstance().getTopActivityName();
        // When the cooling screen is on top, it is left open and nothing is finished.
        if (topClassName.equals(CpuCoolingActivity.class.getName())) {
            return;
        }
        ActivityStack.getInstance().finishAll();
    }

    private void launchAssistance() {
        Intent intent = new Intent(this, AssistanceActivity.class);
        // Set before the incoming extras are copied, so incoming "from"/"to" extras replace
        // these values. MainActivity routes "to" only for from=91launcher.
        intent.putExtra("from", "91launcher");
        intent.putExtra("to", "cpu_cooling");
        if (getIntent() != null) {
            intent.putExtras(getIntent());
        }
        startActivity(intent);
        finish();
    }
}
