package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valviria.mrfile.R;

/**
 * Shows how to grant a permission: a title, the steps (in a colour), a picture and one button
 * whose listener opens the settings.
 */
public class PermissionGuideDialog extends Dialog {
    public TextView titleView;
    public TextView guideTextView;
    public ImageView guideImageView;
    public TextView button;

    public PermissionGuideDialog(Context context) {
        super(context, R.style.style_common_dialog);
        setContentView(R.layout.dialog_permission_guide);
        titleView = (TextView) findViewById(R.id.guide_title);
        guideTextView = (TextView) findViewById(R.id.guide_text);
        guideImageView = (ImageView) findViewById(R.id.guide_image);
        button = (TextView) findViewById(R.id.guide_button);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** The steps, in a colour such as "#666666". */
    public void setGuideText(CharSequence text, String color) {
        guideTextView.setText(text);
        guideTextView.setTextColor(Color.parseColor(color));
    }

    public void setGuideImage(int resId) {
        guideImageView.setImageResource(resId);
    }

    public void setButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
