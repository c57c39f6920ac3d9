/*
 * Binds the views of `AppSpecialCleanActivity` with ButterKnife. `bind` looks up each required
 * view by id in `source`, casts it and stores it in the matching activity field. It also routes
 * clicks on the clean button to `onClick` through a debouncing listener. `unbind` clears the same
 * six fields so the activity no longer holds the views.
 */
package com.valviria.mrfile.activity.deepclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valviria.mrfile.R;

public class AppSpecialCleanActivity$$ViewBinder<T extends AppSpecialCleanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings name the field or method, and ButterKnife uses them in the error it
   * raises when a required view is absent.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecycleView'");
    target.mRecycleView = finder.castView(view, R.id.recyclerView, "field 'mRecycleView'");
    view = finder.findRequiredView(source, R.id.btnClean, "field 'mBtnClean' and method 'onClick'");
    target.mBtnClean = finder.castView(view, R.id.btnClean, "field 'mBtnClean'");
    // The debouncing listener drops clicks that arrive too soon after one it has just handled,
    // which guards against firing the delete confirmation twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          // Casts the clicked view to `Button` to match the parameter type of `onClick`.
          target.onClick((Button) finder.castParam(v, "doClick", 0, "onClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.txtNone, "field 'mTxtNone'");
    target.mTxtNone = finder.castView(view, R.id.txtNone, "field 'mTxtNone'");
    view = finder.findRequiredView(source, R.id.imageIcon, "field 'imageIcon'");
    target.imageIcon = finder.castView(view, R.id.imageIcon, "field 'imageIcon'");
    view = finder.findRequiredView(source, R.id.cleanSize, "field 'cleanSize'");
    target.cleanSize = finder.castView(view, R.id.cleanSize, "field 'cleanSize'");
    view = finder.findRequiredView(source, R.id.sizeUnit, "field 'sizeUnit'");
    target.sizeUnit = finder.castView(view, R.id.sizeUnit, "field 'sizeUnit'");
  }

  @Override public void unbind(T target) {
    target.mRecycleView = null;
    target.mBtnClean = null;
    target.mTxtNone = null;
    target.imageIcon = null;
    target.cleanSize = null;
    target.sizeUnit = null;
  }
}
