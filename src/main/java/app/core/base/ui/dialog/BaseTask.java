package app.core.base.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The message dialog: a title, a message and yes/no buttons, made by its Builder.
 */
public class BaseTask {

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
