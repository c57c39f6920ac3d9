/*
 * Shows an HTML-formatted tip with cancel and confirm buttons. onCreate inflates the layout, finds
 * the content view, then wires everything in setupViews. Cancel closes the dialog itself, while
 * confirm only calls the listener set through setConfirmListener.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class TipDialog extends Dialog {
    public View.OnClickListener confirmListener = null;
    public Context context;
    public String content;
    public TextView contentView;

    public TipDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.context = context;
        this.content = content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        contentView = findViewById(R.id.tip_content);
        setupViews();
    }

    private void setupViews() {
        // The text is parsed as HTML, so markup in content is rendered instead of being shown as
        // typed.
        contentView.setText(Html.fromHtml(content));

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
                // With no listener, the confirm button does nothing and the dialog stays open.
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
