/*
 * Wires LuckyResultActivity's two view fields to the views with the matching ids. bind looks each
 * view up as required and casts it to the field's type, and unbind sets both fields back to null
 * so the views are no longer referenced.
 */
package com.valviria.mrfile.activity.luckymoney;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;

public class LuckyResultActivity$$ViewBinder<T extends LuckyResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.share, "field 'mBtnShare'");
    target.mBtnShare = (Button) finder.castView(view, R.id.share, "field 'mBtnShare'");
    view = finder.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    target.mRootView = (RelativeLayout) finder.castView(view, R.id.rootView, "field 'mRootView'");
  }

  @Override public void unbind(T target) {
    target.mBtnShare = null;
    target.mRootView = null;
  }
}
