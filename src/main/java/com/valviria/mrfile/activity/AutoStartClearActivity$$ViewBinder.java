/*
 * Connects the auto-start screen's layout views to the activity's public fields. bind looks up
 * each id in the given source, casts the view to the field's type and stores it, and unbind clears
 * the same nine fields. bind must run after the layout is set and before any of those fields is
 * read.
 */
package com.valviria.mrfile.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;

public class AutoStartClearActivity$$ViewBinder<T extends AutoStartClearActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls resolves one id. The quoted field text only appears in the error raised
   * when a required view is absent, so a missing id fails here rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = finder.castView(view, R.id.header, "field 'header'");
    view = finder.findRequiredView(source, R.id.sticky_layout, "field 'stickyLayout'");
    target.stickyLayout = finder.castView(view, R.id.sticky_layout, "field 'stickyLayout'");
    view = finder.findRequiredView(source, R.id.ani_icon, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.ani_icon, "field 'imageLayout'");
    view = finder.findRequiredView(source, R.id.expandablelist, "field 'listview'");
    target.listview = finder.castView(view, R.id.expandablelist, "field 'listview'");
    view = finder.findRequiredView(source, R.id.clear_button, "field 'bottom_btn'");
    target.bottom_btn = finder.castView(view, R.id.clear_button, "field 'bottom_btn'");
    view = finder.findRequiredView(source, R.id.show_auto_num, "field 'mAppsText'");
    target.mAppsText = finder.castView(view, R.id.show_auto_num, "field 'mAppsText'");
    view = finder.findRequiredView(source, R.id.loading_circle, "field 'loading_circle'");
    target.loading_circle = finder.castView(view, R.id.loading_circle, "field 'loading_circle'");
    view = finder.findRequiredView(source, R.id.auto_icon, "field 'mAutoicon'");
    target.mAutoicon = finder.castView(view, R.id.auto_icon, "field 'mAutoicon'");
    view = finder.findRequiredView(source, R.id.shade, "field 'mShade'");
    target.mShade = finder.castView(view, R.id.shade, "field 'mShade'");
  }

  /**
   * Nulls every field that bind assigned, so the activity stops referring to views of a layout it
   * no longer shows.
   */
  @Override public void unbind(T target) {
    target.header = null;
    target.stickyLayout = null;
    target.imageLayout = null;
    target.listview = null;
    target.bottom_btn = null;
    target.mAppsText = null;
    target.loading_circle = null;
    target.mAutoicon = null;
    target.mShade = null;
  }
}
