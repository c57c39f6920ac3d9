/*
 * Pops up a dialog offering to delete the files an app left behind, identified by the "pkg" and
 * "size" extras. A background task first sums the junk sizes from ResidualManager and then tells
 * ResultHandler either to fill in the tip dialog or to finish. Choosing yes hides the tip and
 * deletes every listed file on another background task, then shows a result dialog that closes the
 * screen after two seconds. Worker threads only send message codes, and every view update happens
 * in the handler's callbacks.
 */
package com.valviria.mrfile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.format.Formatter;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivityNoToolBar;
import com.valviria.mrfile.model.JunkFileInfo;
import com.valviria.mrfile.model.JunkListInfo;

import app.core.base.handler.WeakHandler;
import app.core.base.manager.clean.residual.ResidualManager;
import app.core.base.util.StatusBarUtil;
import app.core.base.util.EventLogger;

import app.data.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResidualFileDialogActivity extends BaseActivityNoToolBar {
    /**
     * Message codes sent from the worker threads to ResultHandler.
     */
    public static final int MSG_SHOW_INFO = 1;
    public static final int MSG_NO_RESIDUAL = 2;
    public static final int MSG_SHOW_RESULT = 3;

    public RelativeLayout tipDialog;
    public RelativeLayout resultDialog;

    public TextView tipTitle;
    public TextView tipContent;
    public TextView noButton;
    public TextView yesButton;
    public TextView residualResultTip;

    /**
     * Byte count taken from the intent; the tip and result texts show this value, not the sum
     * computed in checkResidual.
     */
    public long size = 0l;
    public String appName;
    public String pkg;

    /**
     * Replaced by the list fetched in cleanResidualFiles.
     */
    public List<JunkListInfo> junkList = new ArrayList<>();

    /**
     * Created together with the activity; its messages arrive in handleMessage with this activity
     * as obj.
     */
    public ResultHandler handler = new ResultHandler(this);

    public static class ResultHandler extends WeakHandler<ResidualFileDialogActivity> {
        public ResultHandler(ResidualFileDialogActivity obj) {
            super(obj);
        }

        @Override
        public void handleMessage(ResidualFileDialogActivity obj, Message msg) {
            switch (msg.what) {
                case MSG_SHOW_INFO:
                    obj.showResidualInfo();
                    break;
                case MSG_SHOW_RESULT:
                    obj.showResultDialog();
                    break;
                case MSG_NO_RESIDUAL:
                    obj.finish();
                    break;
            }
        }
    }

    private void cleanResidualFiles() {
        // The tip is hidden at once while deletion runs in the background, and nothing is shown
        // until the result message arrives.
        tipDialog.setVisibility(View.INVISIBLE);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is fetched again here rather than reused from checkResidual.
                    junkList = ResidualManager.getInstance().getJunkList(pkg);
                    for (int i = 0; i < junkList.size(); i++) {
                        for (JunkFileInfo fileInfo : junkList.get(i).junkFiles) {
                            FileUtils.deleteFile(fileInfo.path);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even if the lookup or a deletion threw, so the result dialog still appears.
                handler.sendEmptyMessage(MSG_SHOW_RESULT);
            }
        });
        // Calling shutdown after execute lets this one queued task run and then ends the thread.
        executorService.shutdown();
    }

    private void setupButtons() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanResidualFiles();
                EventLogger.logEvent(ResidualFileDialogActivity.this, "residual_dialog_click", "app_name", appName);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void readIntentExtras() {
        pkg = getIntent().getStringExtra("pkg");
        // A missing size reads as 0, which, like a missing package, finishes the screen without
        // any lookup.
        size = getIntent().getLongExtra("size", 0l);
        if (pkg == null) {
            finish();
        } else {
            if (size > 0)
                checkResidual(pkg);
            else
                finish();
        }
    }

    private void bindViews() {
        StatusBarUtil.setTranslucent(this);
        tipTitle = (TextView) findViewById(R.id.tip_title);
        tipContent = (TextView) findViewById(R.id.tip_content);
        noButton = (TextView) findViewById(R.id.btnNo);
        yesButton = (TextView) findViewById(R.id.btnYes);
        residualResultTip = (TextView) findViewById(R.id.residual_result_tip);

        tipDialog = (RelativeLayout) findViewById(R.id.tip_dialog);
        resultDialog = (RelativeLayout) findViewById(R.id.result_dialog);
    }

    private void showResidualInfo() {
        appName = ResidualManager.getInstance().getAppName(pkg);
        tipTitle.setText(String.format(getString(R.string.dialog_residual_tip_title), appName));
        // The platform Formatter turns the size into display text, which is then inserted into an
        // HTML string resource.
        tipContent.setText(Html.fromHtml(String.format(getString(R.string.dialog_residual_tip_content), Formatter.formatFileSize(ResidualFileDialogActivity.this, size))));
        EventLogger.logEvent(this, "residual_dialog_pop", "app_name", appName);
    }

    private void showResultDialog() {
        Handler resultHandler = new Handler();
        residualResultTip.setText(Html.fromHtml(String.format(getString(R.string.dialog_residual_result_tip_content), Formatter.formatFileSize(ResidualFileDialogActivity.this, size))));
        resultDialog.setVisibility(View.VISIBLE);
        // Leaves the result visible for 2000 ms before finishing.
        resultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_residual_file_dialog);
        bindViews();
        readIntentExtras();
        setupButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reruns the size check and rebinds both button listeners on this instance.
        readIntentExtras();
        setupButtons();
    }

    private void checkResidual(final String pkgName) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // A local list, separate from the junkList field.
                List<JunkListInfo> junkList = ResidualManager.getInstance().getJunkList(pkgName);
                long totalSize = 0l;
                // A null or empty list gives a total of 0. For example, entries of 0 and 4096
                // bytes sum to 4096, which is above 0 and shows the tip, while entries that are
                // all zero finish the screen.
                if (junkList != null && !junkList.isEmpty()) {
                    for (JunkListInfo junk : junkList) {
                        totalSize += junk.size;
                    }
                }
                if (totalSize > 0) {
                    handler.sendEmptyMessage(MSG_SHOW_INFO);
                } else {
                    handler.sendEmptyMessage(MSG_NO_RESIDUAL);
                }
            }
        });
        executorService.shutdown();
    }
}
