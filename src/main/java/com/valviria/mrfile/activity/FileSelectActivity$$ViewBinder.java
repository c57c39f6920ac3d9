/*
 * Binds the four view fields of the file selection screen by resource id and nulls them on unbind.
 * ButterKnife's finder throws, naming the field, if a view is missing or of another type.
 */
package com.valviria.mrfile.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.PagerSlidingTabStrip;

public class FileSelectActivity$$ViewBinder<T extends FileSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'"), R.id.pager, "field 'mViewPager'");
    target.mIndicator = (PagerSlidingTabStrip) finder.castView((View) finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'"), R.id.indicator, "field 'mIndicator'");
    target.mBtnSelect = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btnSelect, "field 'mBtnSelect'"), R.id.btnSelect, "field 'mBtnSelect'");
    target.mTextSelect = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.txtSelect, "field 'mTextSelect'"), R.id.txtSelect, "field 'mTextSelect'");
  }

  @Override
  public void unbind(T target) {
    // Must clear the same four fields that bind sets, so the target keeps no view references after
    // unbinding.
    target.mViewPager = null;
    target.mIndicator = null;
    target.mBtnSelect = null;
    target.mTextSelect = null;
  }
}
