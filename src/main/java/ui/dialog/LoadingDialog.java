package ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evtatra.wifi.R;

public class LoadingDialog
{
    public static LoadingDialog instance;
    public Context context;
    public Dialog dialog;
    public int autoDismissDelay = 0;
    public TextView messageView;

    public LoadingDialog(Context context)
    {
        this.context = context;
        // Only an Activity context gets a dialog. With any other context, dialog stays null,
        // isShowing2 returns false and setCancelable does nothing.
        if (context instanceof Activity)
        {
            dialog = new AlertDialog.Builder(context).create();
            Window window = dialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public void dismiss()
    {
        // Skips dismissing once the activity is finishing, because its window is being torn down.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing())
        {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }

    public boolean isShowing2() {
        if (dialog == null) return false;
        else return dialog.isShowing();
    }

    public void show()
    {
        if (dialog == null || dialog.isShowing()) return;

        // The content is set after show because AlertDialog builds its own view when first shown
        // and would replace a view set earlier.
        dialog.show();
        dialog.setContentView(R.layout.wifi_dialog_loading);
        messageView = (TextView) dialog.findViewById(R.id.tv_message);
        // The delay is in milliseconds, and 0 turns auto-dismiss off. The Handler binds to the
        // calling thread's looper, so show must run on a looper thread.
        if (autoDismissDelay != 0)
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Checked again so that onAutoDismiss fires only if the dialog is still up
                    // when the delay ends.
                    if (getDialog(LoadingDialog.this).isShowing())
                    {
                        LoadingDialog.this.dismiss();
                        LoadingDialog.this.onAutoDismiss();
                    }
                }
            }, autoDismissDelay);
        }
    }

    public void onShown()
    {
    }

    public void onAutoDismiss()
    {
    }

    public static Dialog getDialog(LoadingDialog loadingDialog)
    {
        return loadingDialog.dialog;
    }

    public void setAutoDismissDelay(int delay)
    {
        autoDismissDelay = delay;
    }

    /**
     * messageView is looked up in show, so a message set before the first show is dropped.
     */
    public void setMessage(int id)
    {
        if (messageView != null)
        {
            messageView.setText(id);
        }
    }

    /**
     * Needs an Activity context, because dialog is null otherwise.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) dialog.setCancelable(cancelable);
    }
}
