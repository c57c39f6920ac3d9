/*
 * Shows a tip with a close button whose action comes from setCloseListener. The tips string from
 * the constructor replaces the layout's text only when it is non-empty. setCloseText,
 * setCenterImage and setTitleText find views in the inflated layout, so they work only once
 * onCreate has run.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.mrfile.R;

public class WechatCloseAuthDialog extends Dialog {
    public View.OnClickListener closeListener = null;
    public String tips;

    public WechatCloseAuthDialog(Context context, String tips) {
        super(context, R.style.style_common_dialog);
        this.tips = tips;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wechat_close_auth);
        setupViews();
    }

    public void setCloseText(String text) {
        ((Button) findViewById(R.id.btnClose)).setText(text);
    }

    public void setCenterImage(int resId) {
        ImageView img = (ImageView) findViewById(R.id.imageCenter);
        img.setImageResource(resId);
    }

    public void setTitleText(String text) {
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText(text);
    }

    private void setupViews() {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog does not dismiss itself on close, so the listener must do it.
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });

        TextView tv = findViewById(R.id.tips);
        // Null or empty tips leave the layout's default text in place.
        if (tips != null && tips.length() > 0) {
            tv.setText(tips);
        }
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }
}
