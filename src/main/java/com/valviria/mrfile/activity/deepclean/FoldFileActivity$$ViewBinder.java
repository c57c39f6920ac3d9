/*
 * Looks up the four views the activity declares by resource id, casts each to its field type and
 * stores it on the target, and sends the clean button's clicks to the activity's onClick. Each
 * lookup is required, so bind must run after the layout holding these ids is set. unbind nulls the
 * same four fields.
 */
package com.valviria.mrfile.activity.deepclean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valviria.mrfile.R;

public class FoldFileActivity$$ViewBinder<T extends FoldFileActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mRecycleView = finder.<RecyclerView>castView(finder.<View>findRequiredView(source, R.id.recyclerView, "field 'mRecycleView'"),
        R.id.recyclerView,
        "field 'mRecycleView'");

    View view = finder.<View>findRequiredView(source, R.id.btnClean, "field 'mBtnClean' and method 'onClick'");
    target.mBtnClean = finder.<Button>castView(view,
        R.id.btnClean,
        "field 'mBtnClean'");
    // The debouncing listener ignores further clicks until a posted runnable re-enables it, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked view to Button for onClick's parameter, naming the method
        // and argument position if the cast fails.
        target.onClick(finder.<Button>castParam(v, "doClick", 0, "onClick", 0));
      }
    });

    target.mTxtNone = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.txtNone, "field 'mTxtNone'"),
        R.id.txtNone,
        "field 'mTxtNone'");

    target.mTxtLoading = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.txtLoading, "field 'mTxtLoading'"),
        R.id.txtLoading,
        "field 'mTxtLoading'");
  }

  @Override
  public void unbind(T target) {
    target.mRecycleView = null;
    target.mBtnClean = null;
    target.mTxtNone = null;
    target.mTxtLoading = null;
  }
}
