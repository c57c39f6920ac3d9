/*
 * Wires each view field of a SettingActivity to the view with the matching resource id in a given
 * source, and clears those fields again. bind looks up every id through the finder and casts each
 * found view to the field's declared type, except the divider and red-dot fields, which take the
 * plain View. unbind nulls the same fifteen fields, so the two methods must stay in step: a field
 * added to one belongs in the other.
 */
package com.valviria.mrfile.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;

/**
 * The type parameter lets the same binder serve SettingActivity or any subclass, since it writes
 * only fields declared there.
 */
public class SettingActivity$$ViewBinder<T extends com.valviria.mrfile.activity.SettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout lacking any of these ids makes binding fail
   * with the quoted field description rather than leaving a null field; castView then checks the
   * found view against the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_floating_window_open_checkbox, "field 'setting_floating_window_open_checkbox'");
    target.setting_floating_window_open_checkbox = finder.castView(view, R.id.setting_floating_window_open_checkbox, "field 'setting_floating_window_open_checkbox'");
    view = finder.findRequiredView(source, R.id.setting_floating_window_open, "field 'setting_floating_window_open'");
    target.setting_floating_window_open = finder.castView(view, R.id.setting_floating_window_open, "field 'setting_floating_window_open'");
    view = finder.findRequiredView(source, R.id.setting_short_cut_open, "field 'setting_short_cut_open'");
    target.setting_short_cut_open = finder.castView(view, R.id.setting_short_cut_open, "field 'setting_short_cut_open'");
    view = finder.findRequiredView(source, R.id.setting_charge_screen_open, "field 'setting_charge_screen_open'");
    target.setting_charge_screen_open = finder.castView(view, R.id.setting_charge_screen_open, "field 'setting_charge_screen_open'");
    view = finder.findRequiredView(source, R.id.setting_charge_screen_open_checkbox, "field 'setting_charge_screen_open_checkbox'");
    target.setting_charge_screen_open_checkbox = finder.castView(view, R.id.setting_charge_screen_open_checkbox, "field 'setting_charge_screen_open_checkbox'");
    view = finder.findRequiredView(source, R.id.setting_charge_screen_news_open, "field 'setting_charge_screen_news_open'");
    target.setting_charge_screen_news_open = finder.castView(view, R.id.setting_charge_screen_news_open, "field 'setting_charge_screen_news_open'");
    view = finder.findRequiredView(source, R.id.setting_charge_screen_news_open_checkbox, "field 'setting_charge_screen_news_open_checkbox'");
    target.setting_charge_screen_news_open_checkbox = finder.castView(view, R.id.setting_charge_screen_news_open_checkbox, "field 'setting_charge_screen_news_open_checkbox'");
    view = finder.findRequiredView(source, R.id.setting_charge_screen_news_open_tv, "field 'setting_charge_screen_news_open_tv'");
    target.setting_charge_screen_news_open_tv = finder.castView(view, R.id.setting_charge_screen_news_open_tv, "field 'setting_charge_screen_news_open_tv'");
    // The divider is only shown or hidden, so it is kept as a plain View and needs no cast.
    view = finder.findRequiredView(source, R.id.setting_charge_screen_news_open_divide_line, "field 'setting_charge_screen_news_open_divide_line'");
    target.setting_charge_screen_news_open_divide_line = view;
    view = finder.findRequiredView(source, R.id.setting_wifi_auto_connect, "field 'setting_wifi_auto_connect'");
    target.setting_wifi_auto_connect = finder.castView(view, R.id.setting_wifi_auto_connect, "field 'setting_wifi_auto_connect'");
    view = finder.findRequiredView(source, R.id.setting_wifi_auto_connect_checkbox, "field 'setting_wifi_auto_connect_checkbox'");
    target.setting_wifi_auto_connect_checkbox = finder.castView(view, R.id.setting_wifi_auto_connect_checkbox, "field 'setting_wifi_auto_connect_checkbox'");
    view = finder.findRequiredView(source, R.id.setting_join_qq, "field 'setting_join_qq'");
    target.setting_join_qq = finder.castView(view, R.id.setting_join_qq, "field 'setting_join_qq'");
    view = finder.findRequiredView(source, R.id.setting_check_update, "field 'setting_check_update'");
    target.setting_check_update = finder.castView(view, R.id.setting_check_update, "field 'setting_check_update'");
    view = finder.findRequiredView(source, R.id.tv_check_new_version, "field 'tv_check_new_version'");
    target.tv_check_new_version = finder.castView(view, R.id.tv_check_new_version, "field 'tv_check_new_version'");
    // The id here is redPoint while the description names v_red_point; the description is what
    // appears in a failure message, so it follows the field name.
    view = finder.findRequiredView(source, R.id.redPoint, "field 'v_red_point'");
    target.v_red_point = view;
  }

  /**
   * Sets all fifteen fields that bind assigned back to null, so the target no longer references
   * the views; code that touches these fields after unbind sees null.
   */
  @Override public void unbind(T target) {
    target.setting_floating_window_open_checkbox = null;
    target.setting_floating_window_open = null;
    target.setting_short_cut_open = null;
    target.setting_charge_screen_open = null;
    target.setting_charge_screen_open_checkbox = null;
    target.setting_charge_screen_news_open = null;
    target.setting_charge_screen_news_open_checkbox = null;
    target.setting_charge_screen_news_open_tv = null;
    target.setting_charge_screen_news_open_divide_line = null;
    target.setting_wifi_auto_connect = null;
    target.setting_wifi_auto_connect_checkbox = null;
    target.setting_join_qq = null;
    target.setting_check_update = null;
    target.tv_check_new_version = null;
    target.v_red_point = null;
  }
}
