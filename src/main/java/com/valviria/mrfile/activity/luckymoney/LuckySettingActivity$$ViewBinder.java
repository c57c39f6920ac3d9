/*
 * Connects LuckySettingActivity's thirteen view fields to the views in its layout. Each setting
 * row is a LinearLayout, and five of the rows are paired with a CheckBox. bind looks up every id
 * as a required view and casts it to the field's type in a fixed order. unbind clears the same
 * thirteen fields back to null.
 */
package com.valviria.mrfile.activity.luckymoney;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;

public class LuckySettingActivity$$ViewBinder<T extends LuckySettingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. A view missing from the source makes findRequiredView fail with the
   * quoted field description, and a view of the wrong type makes castView fail. The layout must
   * therefore contain each of these ids with a widget that fits the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lock_screen_rec, "field 'lock_screen_rec'");
    target.lock_screen_rec = (CheckBox) finder.castView(view, R.id.lock_screen_rec, "field 'lock_screen_rec'");
    view = finder.findRequiredView(source, R.id.layout_lock_screen_rec, "field 'layout_lock_screen_rec'");
    target.layout_lock_screen_rec = (LinearLayout) finder.castView(view, R.id.layout_lock_screen_rec, "field 'layout_lock_screen_rec'");
    view = finder.findRequiredView(source, R.id.is_open, "field 'is_open'");
    target.is_open = (CheckBox) finder.castView(view, R.id.is_open, "field 'is_open'");
    view = finder.findRequiredView(source, R.id.layout_is_open, "field 'layout_is_open'");
    target.layout_is_open = (LinearLayout) finder.castView(view, R.id.layout_is_open, "field 'layout_is_open'");
    view = finder.findRequiredView(source, R.id.is_auto_reply, "field 'is_auto_reply'");
    target.is_auto_reply = (CheckBox) finder.castView(view, R.id.is_auto_reply, "field 'is_auto_reply'");
    view = finder.findRequiredView(source, R.id.layout_auto_reply, "field 'layout_auto_reply'");
    target.layout_auto_reply = (LinearLayout) finder.castView(view, R.id.layout_auto_reply, "field 'layout_auto_reply'");
    // layout_protect has no paired CheckBox; the activity shows or hides this row itself depending
    // on whether a settings page was found.
    view = finder.findRequiredView(source, R.id.layout_protect, "field 'layout_protect'");
    target.layout_protect = (LinearLayout) finder.castView(view, R.id.layout_protect, "field 'layout_protect'");
    view = finder.findRequiredView(source, R.id.remind_voice, "field 'remind_voice'");
    target.remind_voice = (CheckBox) finder.castView(view, R.id.remind_voice, "field 'remind_voice'");
    view = finder.findRequiredView(source, R.id.layout_remind_voice, "field 'layout_remind_voice'");
    target.layout_remind_voice = (LinearLayout) finder.castView(view, R.id.layout_remind_voice, "field 'layout_remind_voice'");
    view = finder.findRequiredView(source, R.id.remind_vibrate, "field 'remind_vibrate'");
    target.remind_vibrate = (CheckBox) finder.castView(view, R.id.remind_vibrate, "field 'remind_vibrate'");
    view = finder.findRequiredView(source, R.id.layout_remind_vibrate, "field 'layout_remind_vibrate'");
    target.layout_remind_vibrate = (LinearLayout) finder.castView(view, R.id.layout_remind_vibrate, "field 'layout_remind_vibrate'");
    // The last two rows, questions and blockade, are also plain clickable rows with no CheckBox.
    view = finder.findRequiredView(source, R.id.layout_questions, "field 'layout_questions'");
    target.layout_questions = (LinearLayout) finder.castView(view, R.id.layout_questions, "field 'layout_questions'");
    view = finder.findRequiredView(source, R.id.layout_blockade, "field 'layout_blockade'");
    target.layout_blockade = (LinearLayout) finder.castView(view, R.id.layout_blockade, "field 'layout_blockade'");
  }

  /**
   * Clears all thirteen references assigned in bind so the activity no longer holds the views
   * after unbinding. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.lock_screen_rec = null;
    target.layout_lock_screen_rec = null;
    target.is_open = null;
    target.layout_is_open = null;
    target.is_auto_reply = null;
    target.layout_auto_reply = null;
    target.layout_protect = null;
    target.remind_voice = null;
    target.layout_remind_voice = null;
    target.remind_vibrate = null;
    target.layout_remind_vibrate = null;
    target.layout_questions = null;
    target.layout_blockade = null;
  }
}
