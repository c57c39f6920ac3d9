/*
 * Shows a guide animation with a close button. The image resource comes from the three-argument
 * constructor, or falls back to the default drawable when the one-argument constructor is used.
 * onCreate applies it once the layout exists.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valviria.mrfile.R;

import pl.droidsonroids.gif.GifImageView;

public class GuideOpenFloatDialog extends Dialog {
    public View.OnClickListener closeListener = null;
    public int imageResId = R.drawable.guide_mi_acc;

    public GuideOpenFloatDialog(Context context) {
        super(context);
    }

    public GuideOpenFloatDialog(Context context, int themeResId, int imageResId) {
        super(context, themeResId);
        this.imageResId = imageResId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide_open_float);
        initView();
        setupButtons();
    }

    private void setupButtons() {
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close does nothing by itself, so with no listener set the button has no effect.
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });

        GifImageView gifImageView = findViewById(R.id.gifView);
        // If the layout has no gif view, the image is skipped instead of failing.
        if (gifImageView != null) {
            gifImageView.setImageResource(imageResId);
        }
    }

    private void initView() {

    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }
}
