package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

/**
 * A title, a message and two buttons. The positive button calls the listener, which dismisses
 * the dialog itself; the negative one cancels it.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm(ConfirmDialog dialog);
    }

    public TextView titleView;
    public TextView messageView;
    public TextView positiveButton;
    public TextView negativeButton;
    public ConfirmListener positiveListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.style_common_dialog);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.confirm_title);
        messageView = (TextView) findViewById(R.id.confirm_message);
        positiveButton = (TextView) findViewById(R.id.confirm_positive);
        negativeButton = (TextView) findViewById(R.id.confirm_negative);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveListener != null) {
                    positiveListener.onConfirm(ConfirmDialog.this);
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setMessageText(CharSequence text) {
        messageView.setText(text);
    }

    public void setPositiveButtonText(CharSequence text) {
        positiveButton.setText(text);
    }

    public void setNegativeButtonText(CharSequence text) {
        negativeButton.setText(text);
    }

    public void setOnPositiveClickListener(ConfirmListener listener) {
        positiveListener = listener;
    }
}
