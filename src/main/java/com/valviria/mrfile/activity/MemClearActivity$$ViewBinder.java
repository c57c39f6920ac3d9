/*
 * Binds the activity's annotated view fields to views in its inflated layout, and clears them
 * again. bind looks up each resource id under source through the ButterKnife finder, casts the
 * view to the field's declared type and stores it in the target activity. unbind sets the same
 * twenty-two fields back to null. bind has to run after the activity's content view exists,
 * because every lookup goes through source.
 */
package com.valviria.mrfile.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.expandable.PinnedHeaderExpandableListView;
import com.valviria.mrfile.ui.expandable.StickyLayout;
import com.valviria.mrfile.ui.expandable.textcount.CounterView;
import com.valviria.mrfile.ui.loading.ArcLoadingView;
import com.valviria.mrfile.ui.powersavingui.PowerSavingClearingView;

/** Bind com.valviria.mrfile.activity.MemClearActivity. */
public class MemClearActivity$$ViewBinder<T extends MemClearActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * All twenty-two assignments follow one pattern. findRequiredView looks up the id under source
     * and throws with the quoted field description if no view has it. castView then converts the
     * view to the field's type and names the same field if the cast fails. A missing or mistyped
     * view stops binding at that field, so the fields after it stay unassigned.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // The id and the quoted description each appear twice, once for the lookup and once for
        // the cast. Both copies must be changed together when an id or a field is renamed.
        target.mTextView = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.mem_dect, "field 'mTextView'"), R.id.mem_dect,
                "field 'mTextView'");

        target.expandableListView = (PinnedHeaderExpandableListView) finder.castView((View) finder.findRequiredView(
                source, R.id.expandablelist, "field 'expandableListView'"), R.id.expandablelist,
                "field 'expandableListView'");

        target.stickyLayout = (StickyLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.sticky_layout, "field 'stickyLayout'"), R.id.sticky_layout,
                "field 'stickyLayout'");

        target.header = (LinearLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.header, "field 'header'"), R.id.header,
                "field 'header'");

        target.bottom_btn = (Button) finder.castView((View) finder.findRequiredView(
                source, R.id.clear_button, "field 'bottom_btn'"), R.id.clear_button,
                "field 'bottom_btn'");

        target.mTextCounter = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.textCounter, "field 'mTextCounter'"), R.id.textCounter,
                "field 'mTextCounter'");

        target.mSufix = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.sufix, "field 'mSufix'"), R.id.sufix,
                "field 'mSufix'");

        target._imageView = (ImageView) finder.castView((View) finder.findRequiredView(
                source, R.id.image_fire, "field '_imageView'"), R.id.image_fire,
                "field '_imageView'");

        target._imageView2 = (ImageView) finder.castView((View) finder.findRequiredView(
                source, R.id.image_fire_smoke, "field '_imageView2'"), R.id.image_fire_smoke,
                "field '_imageView2'");

        target._image_circel = (ImageView) finder.castView((View) finder.findRequiredView(
                source, R.id.smoke_circel, "field '_image_circel'"), R.id.smoke_circel,
                "field '_image_circel'");

        target.mSuccessImage = (ImageView) finder.castView((View) finder.findRequiredView(
                source, R.id.success_result, "field 'mSuccessImage'"), R.id.success_result,
                "field 'mSuccessImage'");

        // mProceNum is a CounterView from this project's ui package, so the view with id clear_num
        // in the layout must be of that class or the cast step fails.
        target.mProceNum = (CounterView) finder.castView((View) finder.findRequiredView(
                source, R.id.clear_num, "field 'mProceNum'"), R.id.clear_num,
                "field 'mProceNum'");

        target.mProceSize = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.clear_size, "field 'mProceSize'"), R.id.clear_size,
                "field 'mProceSize'");

        target.mProceLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.rocket_layout, "field 'mProceLayout'"), R.id.rocket_layout,
                "field 'mProceLayout'");

        target.mResult = (TextView) finder.castView((View) finder.findRequiredView(
                source, R.id.clear_result, "field 'mResult'"), R.id.clear_result,
                "field 'mResult'");

        target.loading_circle = (ArcLoadingView) finder.castView((View) finder.findRequiredView(
                source, R.id.loading_circle, "field 'loading_circle'"), R.id.loading_circle,
                "field 'loading_circle'");

        // The resource id name mRadiationView differs from the field name. Only the id has to
        // match the layout; the quoted text is used for error messages.
        target.mPowerSavingClearingView = (PowerSavingClearingView) finder.castView((View) finder.findRequiredView(
                source, R.id.mRadiationView, "field 'mPowerSavingClearingView'"), R.id.mRadiationView,
                "field 'mPowerSavingClearingView'");

        target.mHealLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.health_clean, "field 'mHealLayout'"), R.id.health_clean,
                "field 'mHealLayout'");

        target.mClearLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.clear_layout, "field 'mClearLayout'"), R.id.clear_layout,
                "field 'mClearLayout'");

        target.mLayoutAni = (LinearLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.layoutAni, "field 'mLayoutAni'"), R.id.layoutAni,
                "field 'mLayoutAni'");

        target.mSuccessLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.clean_animation, "field 'mSuccessLayout'"), R.id.clean_animation,
                "field 'mSuccessLayout'");

        target.mLayoutNews = (LinearLayout) finder.castView((View) finder.findRequiredView(
                source, R.id.layoutNews, "field 'mLayoutNews'"), R.id.layoutNews,
                "field 'mLayoutNews'");
    }

    /**
     * Nulls every field that bind assigned, in the same order, so the activity keeps no view
     * references afterwards. Any code that dereferences one of these fields after this call gets a
     * NullPointerException.
     */
    @Override
    public void unbind(final T target) {
        target.mTextView = null;
        target.expandableListView = null;
        target.stickyLayout = null;
        target.header = null;
        target.bottom_btn = null;
        target.mTextCounter = null;
        target.mSufix = null;
        target._imageView = null;
        target._imageView2 = null;
        target._image_circel = null;
        target.mSuccessImage = null;
        target.mProceNum = null;
        target.mProceSize = null;
        target.mProceLayout = null;
        target.mResult = null;
        target.loading_circle = null;
        target.mPowerSavingClearingView = null;
        target.mHealLayout = null;
        target.mClearLayout = null;
        target.mLayoutAni = null;
        target.mSuccessLayout = null;
        target.mLayoutNews = null;
    }
}
