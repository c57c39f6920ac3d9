/*
 * Confirm-button handler for the delete dialog. It opens the spinner progress dialog and logs the
 * checked size in KB. It then passes the checked paths to the activity's junk helper with a
 * DeleteCallback, which reads this object's fields back, and finally closes the dialog.
 */
package com.valviria.mrfile.activity.deepclean;

import android.view.View;

import app.core.base.util.EventLogger;
import app.ui.dialog.TipDialog;

import java.util.List;

public class DeleteClickListener implements View.OnClickListener {


    public final ResidualFileActivity activity;
    /**
     * Raw lists: paths holds the checked path strings and items the matching JunkListInfo entries,
     * both captured when the dialog was built.
     */
    public final List paths;
    public final List items;
    public final TipDialog tipDialog;

    public DeleteClickListener(ResidualFileActivity activity, List paths, List items, TipDialog tipDialog) {
        this.activity = activity;
        this.paths = paths;
        this.items = items;
        this.tipDialog = tipDialog;
    }

    @Override
    public void onClick(View v) {

        ResidualFileActivity.showDeleteProgress(activity);

        // The checked total in bytes is divided by 1024 with integer division, e.g. 5,242,880 is
        // logged as "5120".
        EventLogger.logEvent(activity, "deep_clean_residual_del",
                "size", ResidualFileActivity.getTotalSize(activity) / 1024L + "");

        ResidualFileActivity
                .getJunkHelper(activity)
                .removeFiles(paths, new DeleteCallback(this));

        tipDialog.cancel();
    }
}
