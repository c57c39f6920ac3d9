/*
 * Shows a tip with a content line and a size line, both parsed as HTML, plus cancel and confirm
 * buttons. The strings come from the constructor and are rendered in onCreate after the view
 * fields are found, so setupViews must follow those lookups.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class PlayTipDialog extends Dialog {
    public View.OnClickListener confirmListener = null;
    public Context context;
    public String content;
    public String size;
    public TextView contentView, sizeView;

    public PlayTipDialog(Context context, int themeResId, String content, String size) {
        super(context, themeResId);
        this.context = context;
        this.content = content;
        this.size = size;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_tip);
        contentView = findViewById(R.id.tip_content);
        sizeView = findViewById(R.id.tip_size);
        setupViews();
    }

    private void setupViews() {
        // Html.fromHtml renders markup in these strings, so angle brackets or ampersands in plain
        // text are read as markup instead of being shown as typed.
        contentView.setText(Html.fromHtml(content));
        sizeView.setText(Html.fromHtml(size));

        View vNo = findViewById(R.id.btnNo);
        vNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        View vYes = findViewById(R.id.btnYes);
        vYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm leaves the dialog open, so the listener must dismiss it if needed.
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
