/*
 * Opens the shared delete dialog for a long-pressed row. It attaches a DeleteClickListener for
 * that position and a DismissBackgroundListener, then highlights the row and stores it as
 * selectedView. Last, it makes the dialog window full width with no decor padding and shows it,
 * closing on an outside touch.
 */
package com.valviria.mrfile.activity;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.valviria.mrfile.R;

/**
 * Item长按删除弹出框
 */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    public final ConnectListActivity activity;

    public ItemLongClickListener(ConnectListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View v, final int position, long id)
    {
        // The same dialog instance is reused, so each long press replaces its listeners with ones
        // bound to the new position.
        ConnectListActivity.getActionDialog(activity).setClickListener(new DeleteClickListener(this, position));
        ConnectListActivity.getActionDialog(activity).setOnDismissListener(new DismissBackgroundListener(this));
        ConnectListActivity.setSelectedView(activity, v);
        // 设置点击的背景色
        ConnectListActivity.getSelectedView(activity).setBackgroundColor(
                activity.getResources().getColor(R.color.settings_item_choesd));
        Window window = ConnectListActivity.getActionDialog(activity).getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);// 设置窗体宽度
        ConnectListActivity.getActionDialog(activity).setCanceledOnTouchOutside(true);
        ConnectListActivity.getActionDialog(activity).show();
        // Returning true consumes the long press, so the item click that sends files does not fire
        // as well.
        return true;
    }
}
