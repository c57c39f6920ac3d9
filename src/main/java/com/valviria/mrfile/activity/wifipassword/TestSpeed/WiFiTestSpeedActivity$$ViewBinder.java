/*
 * Wires the six views that WiFiTestSpeedActivity uses for its speed gauge, its buttons and its
 * result panel. bind looks each one up by id and casts it into the activity's public field, and
 * unbind sets the same fields back to null.
 */
package com.valviria.mrfile.activity.wifipassword.TestSpeed;

import android.view.View;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;

/**
 * Each lookup goes through findRequiredView, so a layout without one of these ids fails here
 * during binding rather than later at first use. The string argument names the field in that error
 * message.
 */
public class WiFiTestSpeedActivity$$ViewBinder<T extends WiFiTestSpeedActivity> implements ButterKnife.ViewBinder<T> { @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {  View view;  view = finder.findRequiredView(source, R.id.tv_start_test, "field 'tv_start_test'");  target.tv_start_test = finder.castView(view, R.id.tv_start_test, "field 'tv_start_test'");  view = finder.findRequiredView(source, R.id.txtNewMsg, "field 'txtNewMsg'");  target.txtNewMsg = finder.castView(view, R.id.txtNewMsg, "field 'txtNewMsg'");  view = finder.findRequiredView(source, R.id.txtMsg, "field 'txtMsg'");  target.txtMsg = finder.castView(view, R.id.txtMsg, "field 'txtMsg'");  view = finder.findRequiredView(source, R.id.tv_restart_test, "field 'tv_restart_test'");  target.tv_restart_test = finder.castView(view, R.id.tv_restart_test, "field 'tv_restart_test'");  view = finder.findRequiredView(source, R.id.layoutNews, "field 'mLayoutNews'");  target.mLayoutNews = finder.castView(view, R.id.layoutNews, "field 'mLayoutNews'");  view = finder.findRequiredView(source, R.id.speed_progress, "field 'wifiSpeedProgress'");  target.wifiSpeedProgress = finder.castView(view, R.id.speed_progress, "field 'wifiSpeedProgress'"); }

  /**
   * Clears exactly the six fields that bind set, so the activity keeps no references to those
   * views after unbinding.
   */
  @Override public void unbind(T target) {  target.tv_start_test = null;  target.txtNewMsg = null;  target.txtMsg = null;  target.tv_restart_test = null;  target.mLayoutNews = null;  target.wifiSpeedProgress = null; } }
