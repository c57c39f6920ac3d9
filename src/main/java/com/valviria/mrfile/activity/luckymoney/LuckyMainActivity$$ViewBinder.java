/*
 * Wires LuckyMainActivity's ten view fields to the views with matching ids and routes clicks on
 * the help text, the title help text and the action button to its onClick. bind must run after the
 * layout has been set, since every lookup requires the view to be present. unbind nulls the same
 * fields so the activity stops referring to its views.
 */
package com.valviria.mrfile.activity.luckymoney;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valviria.mrfile.R;

/**
 * The type bound keeps the binder usable for LuckyMainActivity and its subclasses, whose fields it
 * assigns directly.
 */
public class LuckyMainActivity$$ViewBinder<T extends LuckyMainActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description naming the field when the id is absent
        // from the source; castView then casts to the field's type and reports the same
        // description on a mismatch.
        view = finder.findRequiredView(source, R.id.layoutImage, "field 'mLayoutImage'");
        target.mLayoutImage = (RelativeLayout) finder.castView(view, R.id.layoutImage, "field 'mLayoutImage'");
        view = finder.findRequiredView(source, R.id.rootView, "field 'mRootView'");
        target.mRootView = (RelativeLayout) finder.castView(view, R.id.rootView, "field 'mRootView'");
        view = finder.findRequiredView(source, R.id.imageCenter, "field 'mImageCenter'");
        target.mImageCenter = (ImageView) finder.castView(view, R.id.imageCenter, "field 'mImageCenter'");
        // The description names both the field and the onClick method because this view carries a
        // listener as well.
        view = finder.findRequiredView(source, R.id.txtLuckyHelp, "field 'mTxtLuckyHelp' and method 'onClick'");
        target.mTxtLuckyHelp = (TextView) finder.castView(view, R.id.txtLuckyHelp, "field 'mTxtLuckyHelp'");
        // The debouncing listener drops further clicks that arrive before the previous one has
        // been handled, so a double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.txtLuckyMessage, "field 'mTxtLuckyMessage'");
        target.mTxtLuckyMessage = (TextView) finder.castView(view, R.id.txtLuckyMessage, "field 'mTxtLuckyMessage'");
        view = finder.findRequiredView(source, R.id.btnAction, "field 'mBtnAction' and method 'onClick'");
        target.mBtnAction = (Button) finder.castView(view, R.id.btnAction, "field 'mBtnAction'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.txtLuckTitle, "field 'mTxtLuckTitle'");
        target.mTxtLuckTitle = (TextView) finder.castView(view, R.id.txtLuckTitle, "field 'mTxtLuckTitle'");
        view = finder.findRequiredView(source, R.id.txtLuckTitleHelp, "field 'mTxtLuckTitleHelp' and method 'onClick'");
        target.mTxtLuckTitleHelp = (TextView) finder.castView(view, R.id.txtLuckTitleHelp, "field 'mTxtLuckTitleHelp'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.video_container, "field 'mVideoContainer'");
        target.mVideoContainer = (FrameLayout) finder.castView(view, R.id.video_container, "field 'mVideoContainer'");
        view = finder.findRequiredView(source, R.id.ry_video, "field 'mRlVideo'");
        target.mRlVideo = (RelativeLayout) finder.castView(view, R.id.ry_video, "field 'mRlVideo'");
    }

    @Override
    public void unbind(T target) {
        target.mLayoutImage = null;
        target.mRootView = null;
        target.mImageCenter = null;
        target.mTxtLuckyHelp = null;
        target.mTxtLuckyMessage = null;
        target.mBtnAction = null;
        target.mTxtLuckTitle = null;
        target.mTxtLuckTitleHelp = null;
        target.mVideoContainer = null;
        target.mRlVideo = null;
    }
}
