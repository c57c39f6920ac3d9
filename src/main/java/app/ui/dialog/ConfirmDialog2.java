/*
 * Shows a title and body text with a cancel button and a confirm button. The constructor stores
 * the strings, and onCreate inflates the layout, copies the strings into its text views, then
 * wires the buttons. The confirm listener is read at click time, so it may be set before or after
 * show.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class ConfirmDialog2 extends Dialog {
    public String title;
    public String content;
    /**
     * Replacing this later takes effect on the next Yes click; null makes Yes do nothing.
     */
    public View.OnClickListener confirmListener = null;

    public ConfirmDialog2(Context context, int themeResId, String title, String content) {
        super(context, themeResId);
        this.title = title;
        this.content = content;
    }

    private void setupButtons() {
        View vNo = findViewById(R.id.btn_no);
        vNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        View vYes = findViewById(R.id.btn_yes);
        vYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm leaves the dialog open, so the listener must close it if needed.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_box);
        TextView tvTitle = findViewById(R.id.title);
        TextView tvContent = findViewById(R.id.content);

        tvTitle.setText(this.title);
        tvContent.setText(this.content);

        setupButtons();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

}
