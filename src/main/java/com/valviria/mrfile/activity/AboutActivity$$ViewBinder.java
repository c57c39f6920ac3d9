/*
 * Wires the about screen's views into an AboutActivity once its layout is in place. bind looks up
 * each view by id in the source and stores the disclaimer, agreement, privacy and version views in
 * the target's public fields. It also routes clicks on the three rows and the logo to the target's
 * onItemClick. unbind clears the stored fields so the target keeps no view references, and those
 * fields are only usable between the two calls.
 */
package com.valviria.mrfile.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valviria.mrfile.R;

public class AboutActivity$$ViewBinder<T extends com.valviria.mrfile.activity.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent, and the description
    // string names the field and method so the failure says which binding broke.
    view = finder.findRequiredView(source, R.id.layoutDisclaimer, "field 'layoutDisclaimer' and method 'onItemClick'");
    target.layoutDisclaimer = finder.castView(view, R.id.layoutDisclaimer, "field 'layoutDisclaimer'");
    // The debouncing listener ignores further clicks until the next frame, so a quick double tap
    // produces one onItemClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutAgreement, "field 'layoutAgreement' and method 'onItemClick'");
    target.layoutAgreement = finder.castView(view, R.id.layoutAgreement, "field 'layoutAgreement'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutPrivacy, "field 'layoutPrivacy' and method 'onItemClick'");
    target.layoutPrivacy = finder.castView(view, R.id.layoutPrivacy, "field 'layoutPrivacy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.tvVersion, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tvVersion, "field 'tvVersion'");
    // The logo gets only a click handler and no field, which is why unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.imgLogo, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClick(clickedView);
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners set in bind stay attached to the views.
   */
  @Override
  public void unbind(T target) {
    target.layoutDisclaimer = null;
    target.layoutAgreement = null;
    target.layoutPrivacy = null;
    target.tvVersion = null;
  }
}
