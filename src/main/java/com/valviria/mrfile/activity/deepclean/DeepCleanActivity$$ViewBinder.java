/*
 * Connects DeepCleanActivity's thirteen view fields to its layout. bind looks up each required
 * view by id in the given source, casts it to the field's declared type and stores it on the
 * target. unbind sets the same fields back to null. Every field assigned here must have a matching
 * @Bind declaration in the activity. The quoted field names only label a failed lookup or cast.
 */
package com.valviria.mrfile.activity.deepclean;

import android.view.View;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;

public class DeepCleanActivity$$ViewBinder<T extends com.valviria.mrfile.activity.deepclean.DeepCleanActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView/castView pair fails through the Finder if the id is missing or the view
   * has another type, so a layout lacking any of these ids cannot be bound. The order of the pairs
   * does not change the result.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.arc_storage, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.arc_storage, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.txtMessage, "field 'mTxtMessage'");
    target.mTxtMessage = finder.castView(view, R.id.txtMessage, "field 'mTxtMessage'");
    view = finder.findRequiredView(source, R.id.txtTitle, "field 'mTxtTitle'");
    target.mTxtTitle = finder.castView(view, R.id.txtTitle, "field 'mTxtTitle'");
    view = finder.findRequiredView(source, R.id.junkItem, "field 'mJunkView'");
    target.mJunkView = finder.castView(view, R.id.junkItem, "field 'mJunkView'");
    view = finder.findRequiredView(source, R.id.appResetItem, "field 'mAppResetItem'");
    target.mAppResetItem = finder.castView(view, R.id.appResetItem, "field 'mAppResetItem'");
    view = finder.findRequiredView(source, R.id.uninstallItem, "field 'mUninstallItem'");
    target.mUninstallItem = finder.castView(view, R.id.uninstallItem, "field 'mUninstallItem'");
    view = finder.findRequiredView(source, R.id.bigFileItem, "field 'mBigFileItem'");
    target.mBigFileItem = finder.castView(view, R.id.bigFileItem, "field 'mBigFileItem'");
    view = finder.findRequiredView(source, R.id.apkItem, "field 'mApkItem'");
    target.mApkItem = finder.castView(view, R.id.apkItem, "field 'mApkItem'");
    view = finder.findRequiredView(source, R.id.appItem, "field 'mAppItem'");
    target.mAppItem = finder.castView(view, R.id.appItem, "field 'mAppItem'");
    view = finder.findRequiredView(source, R.id.musicItem, "field 'mMusicFileItem'");
    target.mMusicFileItem = finder.castView(view, R.id.musicItem, "field 'mMusicFileItem'");
    view = finder.findRequiredView(source, R.id.videoItem, "field 'mVideoFileItem'");
    target.mVideoFileItem = finder.castView(view, R.id.videoItem, "field 'mVideoFileItem'");
    view = finder.findRequiredView(source, R.id.residualItem, "field 'mResidualItem'");
    target.mResidualItem = finder.castView(view, R.id.residualItem, "field 'mResidualItem'");
    view = finder.findRequiredView(source, R.id.DownloadItem, "field 'mDownloadItem'");
    target.mDownloadItem = finder.castView(view, R.id.DownloadItem, "field 'mDownloadItem'");
  }

  /**
   * Once this runs, the activity's update*Size methods find their rows null and return early
   * without touching views or size fields.
   */
  @Override public void unbind(T target) {
    target.mProgress = null;
    target.mTxtMessage = null;
    target.mTxtTitle = null;
    target.mJunkView = null;
    target.mAppResetItem = null;
    target.mUninstallItem = null;
    target.mBigFileItem = null;
    target.mApkItem = null;
    target.mAppItem = null;
    target.mMusicFileItem = null;
    target.mVideoFileItem = null;
    target.mResidualItem = null;
    target.mDownloadItem = null;
  }
}
