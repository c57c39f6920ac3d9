/*
 * Shows the privacy prompt with agree and disagree buttons and a text whose two character ranges
 * become tappable links to the privacy policy and user agreement pages. Button actions go to the
 * listeners set through setAgreeListener and setUnAgreeListener, and the dialog does not dismiss
 * itself. setCloseText, setCenterImage and setTitleText look up views in the inflated layout, so
 * they only work after onCreate has run, that is, after show().
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.browser.BrowserActivity;

public class PrivacyPolicyDialog extends Dialog {
    public View.OnClickListener agreeListener = null;
    public View.OnClickListener disagreeListener = null;
    /**
     * The context used to start the browser pages and to resolve the link colors and titles.
     */
    public Context context = null;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.style_common_dialog);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
        setupSpans();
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

    private void setupSpans() {
        // The button with id btnClose acts as agree and feeds agreeListener.
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeListener != null) {
                    agreeListener.onClick(v);
                }
            }
        });

        findViewById(R.id.btnUnAgree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (disagreeListener != null) {
                    disagreeListener.onClick(v);
                }
            }
        });

        // 文本中 5-11 与 12-20 两段分别作为隐私政策和用户协议的链接
        TextView txtPrivacy = findViewById(R.id.txtPrivacy);
        // The span offsets are fixed, so the layout text must be at least 20 characters long or
        // setSpan throws. Changing the wording means moving these offsets to match.
        SpannableString spannable = new SpannableString(txtPrivacy.getText());
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.start(context, "http://docs.example/others/20180810/1.html", context.getString(R.string.privacy_policy_ment));
            }
        }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the first link gets an underline span; the second is marked by color alone.
        spannable.setSpan(new UnderlineSpan(), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Context.getColor exists only from API 23, so older devices fall back to a hard-coded
        // opaque blue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.privacy_color_blue)), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new ForegroundColorSpan(0xFF0000FF), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.start(context, "http://docs.example/others/20180810/agreement.html", context.getString(R.string.privacy_policy_aggrement));
            }
        }, 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            spannable.setSpan(new ForegroundColorSpan(context.getColor(R.color.privacy_color_blue)), 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable.setSpan(new ForegroundColorSpan(0xFF0000FF), 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A transparent highlight hides the colored box that would otherwise appear over a link
        // while it is pressed.
        txtPrivacy.setHighlightColor(Color.TRANSPARENT);
        txtPrivacy.setText(spannable);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the links
        // are only colored text.
        txtPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setAgreeListener(View.OnClickListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public void setUnAgreeListener(View.OnClickListener disagreeListener) {
        this.disagreeListener = disagreeListener;
    }
}
