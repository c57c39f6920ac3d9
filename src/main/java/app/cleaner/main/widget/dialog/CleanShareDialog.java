package app.cleaner.main.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

/**
 * Offers to share the clean result: the text given, a share button (its listener shares) and a
 * close button.
 */
public class CleanShareDialog extends Dialog {
    public TextView contentView;
    public View shareButton;

    public CleanShareDialog(Context context, String content) {
        super(context, R.style.style_common_dialog);
        setContentView(R.layout.dialog_clean_share);
        contentView = (TextView) findViewById(R.id.share_content);
        contentView.setText(content);
        shareButton = findViewById(R.id.share_button);
        findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setShareClickListener(View.OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }
}
