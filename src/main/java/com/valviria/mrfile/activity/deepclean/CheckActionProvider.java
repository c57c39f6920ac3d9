/*
 * Provides an action bar item showing a check icon that toggles on each tap. A click first tells
 * the listener the provider's `tag`, then flips the icon between the check and uncheck resources.
 * `iconRes` holds the current icon and also serves as the check state. It is applied when the
 * action view is created later, so `setIcon` can be called before the view exists.
 */
package com.valviria.mrfile.activity.deepclean;

import app.net.AppUtils;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valviria.mrfile.R;


public class CheckActionProvider extends ActionProvider {
    public int iconRes = 0;
    public ImageView iconView;
    public CheckChangeListener listener;
    public int tag = 0;
    public int state = 0;

    /**
     * The listener runs before the icon flips, so inside the callback `getIcon()` still returns
     * the previous state. Any icon other than the check one, including 0, flips to the check icon.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCheckChanged(tag);
            }

            if (getIcon() == R.mipmap.btn_check) {
                setIcon(R.mipmap.btn_uncheck);
            } else {
                setIcon(R.mipmap.btn_check);
            }
        }
    };

    public interface CheckChangeListener {
        void onCheckChanged(int tag);
    }

    public CheckActionProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // Makes the image square: the action bar height minus a 4dp margin on each side. For
        // example, a 112px bar with an 8px margin gives a 96px image.
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
        int margin = AppUtils.dpToPx(getContext(), 4.0f);
        int imgSize = size - margin * 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgSize, imgSize);
        layoutParams.setMargins(margin, margin, margin, margin);

        // Inflate the action view to be shown on the action bar.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so the layout params are set explicitly on the next line.
        View view = layoutInflater.inflate(R.layout.check_provider_action, null, false);
        view.setLayoutParams(layoutParams);
        iconView = (ImageView)view.findViewById(R.id.iv_icon);
        view.setOnClickListener(clickListener);
        // Applies an icon that was chosen before this view existed.
        if (iconView != null) {
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            }
        }
        return view;
    }

    /**
     * Before the action view is created, this only records the resource.
     */
    public void setIcon(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
        if (iconView != null) {
            iconView.setImageResource(iconRes);
        }
    }

    /**
     * Has no effect until the action view has been created.
     */
    public void setIconVisibility(int visibility) {
        if (iconView != null) {
            iconView.setVisibility(visibility);
        }
    }

    public int getIcon() {
        return iconRes;
    }

    /**
     * Set the tag and listener together; the tag is what the listener receives on every click.
     */
    public void setTagListener(int tag, CheckChangeListener listener) {
        this.tag = tag;
        this.listener = listener;
    }
}
