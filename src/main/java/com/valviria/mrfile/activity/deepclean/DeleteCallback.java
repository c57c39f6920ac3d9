/*
 * Receives removal events from the junk helper for a residual-file delete started by
 * DeleteClickListener: it shows each file name in the progress dialog and, once removal completes,
 * drops the deleted entries from the activity's list and refreshes its views.
 */
package com.valviria.mrfile.activity.deepclean;

import com.valviria.mrfile.R;
import com.valviria.mrfile.helper.junkhelper.JunkDeepHelper;

import java.io.File;

public class DeleteCallback implements JunkDeepHelper.RemoveCallback {

    public final DeleteClickListener clickListener;

    public DeleteCallback(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRemoveProgress2(int count, int successcount, String path) {
        // Only the last path segment goes into the title, e.g. "/sdcard/a/b.log" shows as "b.log".
        File file= new File(path);
        ResidualFileActivity.updateProgressTitle(clickListener.activity, String.format(clickListener.activity.getString(R.string.deep_clean_delete_residual_ing), file.getName()));
    }

    @Override
    public void onRemoveComplete() {
        // Removal matches the same JunkListInfo objects that were collected when the dialog
        // opened, so junkList must still hold those instances; the adapter is then told the whole
        // data set changed.
        clickListener.activity.junkList.removeAll(clickListener.items);
        clickListener.activity.adapter.notifyDataSetChanged();

        ResidualFileActivity.dismissDeleteProgress(clickListener.activity);
        ResidualFileActivity.updateEmptyState(clickListener.activity);
    }
}
