/*
 * Binds SelectPhotoFragment's two view fields for ButterKnife: bind finds the grid and the empty
 * view in source by id and casts them into mListview and mEmptyView, and unbind clears both
 * fields.
 */
package com.valviria.mrfile.activity.fileselect;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;

public class SelectPhotoFragment$$ViewBinder<T extends SelectPhotoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent from the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.gridPhoto, "field 'mListview'");
    target.mListview = (GridView) finder.castView(view, R.id.gridPhoto, "field 'mListview'");
    view = finder.findRequiredView(source, R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = (RelativeLayout) finder.castView(view, R.id.empty, "field 'mEmptyView'");
  }

  @Override public void unbind(T target) {
    target.mListview = null;
    target.mEmptyView = null;
  }
}
