/*
 * Binds a CommonFileActivity's three view fields to the views found by id in the given source, and
 * sends clicks on the clean button to the activity's onClick through a debouncing listener. unbind
 * nulls the same three fields, so the views are not held after teardown.
 */
package com.valviria.mrfile.activity.deepclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valviria.mrfile.R;

public class CommonFileActivity$$ViewBinder<T extends CommonFileActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecycleView'");
    target.mRecycleView = finder.castView(view, R.id.recyclerView, "field 'mRecycleView'");
    // The clean button gets both a field and a click handler, so this one lookup serves both.
    view = finder.findRequiredView(source, R.id.btnClean, "field 'mBtnClean' and method 'onClick'");
    target.mBtnClean = finder.castView(view, R.id.btnClean, "field 'mBtnClean'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // castParam casts the clicked view to Button to match onClick's parameter type; the
          // extra arguments only label the cast in its error message.
          target.onClick(finder.<Button>castParam(p0, "doClick", 0, "onClick", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.txtNone, "field 'mTxtNone'");
    target.mTxtNone = finder.castView(view, R.id.txtNone, "field 'mTxtNone'");
  }

  @Override public void unbind(T target) {
    target.mRecycleView = null;
    target.mBtnClean = null;
    target.mTxtNone = null;
  }
}
