/*
 * Binds the activity's view fields to views found in a layout, and releases them again. In bind,
 * each field is handled the same way: the ButterKnife Finder looks up the view with that id under
 * source, casts it to the field's declared type, and stores it on target. unbind later sets the
 * same fields back to null. The activity reads these fields directly, so bind must run after its
 * content view is set and before any field is used, and unbind must come after the last use.
 */
package com.valviria.mrfile.activity.wechatclean;

import android.view.View;

import com.valviria.mrfile.R;

public class WeChatActivity$$ViewBinder<T extends com.valviria.mrfile.activity.wechatclean.WeChatActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how source is searched, so one body serves whatever source ButterKnife
   * passes in. The local view is reused for every lookup. Each pair of lines finds by id, then
   * casts and assigns. The first missing or mistyped view stops the method with an exception, and
   * every field after it stays unassigned.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when no view with this id exists under source. The quoted text names
    // the Java field and appears in that error, so a layout without loading_circle fails here at
    // bind time instead of at the field's first use.
    view = finder.findRequiredView(source, R.id.loading_circle, "field 'loading_circle'");
    // castView returns the view typed as the target field, here an ArcLoadingView. If the layout
    // holds a different class under this id, the cast fails, and the error again carries the
    // quoted field description.
    target.loading_circle = finder.castView(view, R.id.loading_circle, "field 'loading_circle'");
    view = finder.findRequiredView(source, R.id.txtWechatSize, "field 'txtWechatSize'");
    target.txtWechatSize = finder.castView(view, R.id.txtWechatSize, "field 'txtWechatSize'");
    // Ids and field names differ in several pairs: ll_junk_list fills layoutJunkList, which is a
    // ScrollView. Renaming either side means changing both the field's @Bind annotation and this
    // pair, because lookups go by R.id and assignments go by field name.
    view = finder.findRequiredView(source, R.id.ll_junk_list, "field 'layoutJunkList'");
    target.layoutJunkList = finder.castView(view, R.id.ll_junk_list, "field 'layoutJunkList'");
    view = finder.findRequiredView(source, R.id.layoutTop, "field 'layoutTop'");
    target.layoutTop = finder.castView(view, R.id.layoutTop, "field 'layoutTop'");
    // txt_total holds only the number part of the total size. The activity prints it with no
    // decimals when the value is above 100 and one decimal otherwise.
    view = finder.findRequiredView(source, R.id.txt_total, "field 'txtTotal'");
    target.txtTotal = finder.castView(view, R.id.txt_total, "field 'txtTotal'");
    // pernum feeds txtPerNum, the unit text shown beside txtTotal. The activity always writes the
    // two together, so both must resolve here.
    view = finder.findRequiredView(source, R.id.pernum, "field 'txtPerNum'");
    target.txtPerNum = finder.castView(view, R.id.pernum, "field 'txtPerNum'");
    view = finder.findRequiredView(source, R.id.layout_head_info, "field 'layoutHead'");
    target.layoutHead = finder.castView(view, R.id.layout_head_info, "field 'layoutHead'");
    // btnClean and layoutBtn are bound separately because the activity changes the container's
    // visibility apart from the button's clickability and slide animations.
    view = finder.findRequiredView(source, R.id.btnClean, "field 'btnClean'");
    target.btnClean = finder.castView(view, R.id.btnClean, "field 'btnClean'");
    view = finder.findRequiredView(source, R.id.layoutBtn, "field 'layoutBtn'");
    target.layoutBtn = finder.castView(view, R.id.layoutBtn, "field 'layoutBtn'");
    // clean_animation is stored as mSuccessLayout. The activity shows it when cleaning starts and
    // hides it once the success animation has ended.
    view = finder.findRequiredView(source, R.id.clean_animation, "field 'mSuccessLayout'");
    target.mSuccessLayout = finder.castView(view, R.id.clean_animation, "field 'mSuccessLayout'");
    view = finder.findRequiredView(source, R.id.layoutTopMessage, "field 'mLayoutTopMessage'");
    target.mLayoutTopMessage = finder.castView(view, R.id.layoutTopMessage, "field 'mLayoutTopMessage'");
    view = finder.findRequiredView(source, R.id.layoutAD, "field 'mLayoutAD'");
    target.mLayoutAD = finder.castView(view, R.id.layoutAD, "field 'mLayoutAD'");
    // image_fire, image_fire_smoke and smoke_circel go to _imageView, _imageView2 and
    // _image_circel. Right after binding, the activity casts the backgrounds of _imageView2 and
    // _image_circel to AnimationDrawable, so these two views need frame-animation backgrounds in
    // the layout.
    view = finder.findRequiredView(source, R.id.image_fire, "field '_imageView'");
    target._imageView = finder.castView(view, R.id.image_fire, "field '_imageView'");
    view = finder.findRequiredView(source, R.id.image_fire_smoke, "field '_imageView2'");
    target._imageView2 = finder.castView(view, R.id.image_fire_smoke, "field '_imageView2'");
    view = finder.findRequiredView(source, R.id.smoke_circel, "field '_image_circel'");
    target._image_circel = finder.castView(view, R.id.smoke_circel, "field '_image_circel'");
    // mRadiationView is bound to mPowerSavingClearingView. The activity starts it on the result
    // page and stops it in onDestroy.
    view = finder.findRequiredView(source, R.id.mRadiationView, "field 'mPowerSavingClearingView'");
    target.mPowerSavingClearingView = finder.castView(view, R.id.mRadiationView, "field 'mPowerSavingClearingView'");
    // health_clean, clear_layout, clear_result, success_result and clear_size make up the
    // cleaning-animation screen. clear_layout and clear_result are swapped when the result
    // appears.
    view = finder.findRequiredView(source, R.id.health_clean, "field 'mHealLayout'");
    target.mHealLayout = finder.castView(view, R.id.health_clean, "field 'mHealLayout'");
    view = finder.findRequiredView(source, R.id.clear_layout, "field 'mClearLayout'");
    target.mClearLayout = finder.castView(view, R.id.clear_layout, "field 'mClearLayout'");
    view = finder.findRequiredView(source, R.id.clear_result, "field 'mResult'");
    target.mResult = finder.castView(view, R.id.clear_result, "field 'mResult'");
    view = finder.findRequiredView(source, R.id.success_result, "field 'mSuccessImage'");
    target.mSuccessImage = finder.castView(view, R.id.success_result, "field 'mSuccessImage'");
    view = finder.findRequiredView(source, R.id.clear_size, "field 'txtClearSize'");
    target.txtClearSize = finder.castView(view, R.id.clear_size, "field 'txtClearSize'");
    // clear_num must be a CounterView. The activity drives it as a countdown from the selected
    // size to zero while cleaning runs.
    view = finder.findRequiredView(source, R.id.clear_num, "field 'mCleanNum'");
    target.mCleanNum = finder.castView(view, R.id.clear_num, "field 'mCleanNum'");
    view = finder.findRequiredView(source, R.id.txtNewMsg, "field 'txtNewMsg'");
    target.txtNewMsg = finder.castView(view, R.id.txtNewMsg, "field 'txtNewMsg'");
    view = finder.findRequiredView(source, R.id.txtMsg, "field 'txtMsg'");
    target.txtMsg = finder.castView(view, R.id.txtMsg, "field 'txtMsg'");
    // The next six pairs bind the two checkable rows: layoutJunkItem with its size and checkbox,
    // and the memory row. Only these two checkboxes decide what the activity's clean step removes.
    view = finder.findRequiredView(source, R.id.layoutJunkItem, "field 'layoutJunkItem'");
    target.layoutJunkItem = finder.castView(view, R.id.layoutJunkItem, "field 'layoutJunkItem'");
    view = finder.findRequiredView(source, R.id.item_junk_size, "field 'itemJunkSize'");
    target.itemJunkSize = finder.castView(view, R.id.item_junk_size, "field 'itemJunkSize'");
    view = finder.findRequiredView(source, R.id.item_junk_check, "field 'itemJunkCheck'");
    target.itemJunkCheck = finder.castView(view, R.id.item_junk_check, "field 'itemJunkCheck'");
    // The memory row's ids say "mem" while its fields say "Temp" (layoutTempItem, itemTempSize,
    // itemTempCheck). The activity fills them from the scan's temp size.
    view = finder.findRequiredView(source, R.id.layoutItemMem, "field 'layoutTempItem'");
    target.layoutTempItem = finder.castView(view, R.id.layoutItemMem, "field 'layoutTempItem'");
    view = finder.findRequiredView(source, R.id.item_mem_size, "field 'itemTempSize'");
    target.itemTempSize = finder.castView(view, R.id.item_mem_size, "field 'itemTempSize'");
    view = finder.findRequiredView(source, R.id.item_mem_check, "field 'itemTempCheck'");
    target.itemTempCheck = finder.castView(view, R.id.item_mem_check, "field 'itemTempCheck'");
    // viewLine1 and viewLine2 are declared as plain View, so the found view is assigned with no
    // cast, and any view class in the layout is accepted for them.
    view = finder.findRequiredView(source, R.id.viewLine1, "field 'viewLine1'");
    target.viewLine1 = view;
    view = finder.findRequiredView(source, R.id.viewLine2, "field 'viewLine2'");
    target.viewLine2 = view;
    view = finder.findRequiredView(source, R.id.layoutItemList, "field 'layoutItemList'");
    target.layoutItemList = finder.castView(view, R.id.layoutItemList, "field 'layoutItemList'");
    // Four tiles follow, all with the same shape: a container, four slots, a right arrow, a size
    // text and a count text. The image tile maps ids image1 to image4 onto imageImage1 to
    // imageImage4.
    view = finder.findRequiredView(source, R.id.layoutImage, "field 'layoutImage'");
    target.layoutImage = finder.castView(view, R.id.layoutImage, "field 'layoutImage'");
    view = finder.findRequiredView(source, R.id.image1, "field 'imageImage1'");
    target.imageImage1 = finder.castView(view, R.id.image1, "field 'imageImage1'");
    view = finder.findRequiredView(source, R.id.image2, "field 'imageImage2'");
    target.imageImage2 = finder.castView(view, R.id.image2, "field 'imageImage2'");
    view = finder.findRequiredView(source, R.id.image3, "field 'imageImage3'");
    target.imageImage3 = finder.castView(view, R.id.image3, "field 'imageImage3'");
    view = finder.findRequiredView(source, R.id.image4, "field 'imageImage4'");
    target.imageImage4 = finder.castView(view, R.id.image4, "field 'imageImage4'");
    view = finder.findRequiredView(source, R.id.imageRight, "field 'imageRight'");
    target.imageRight = finder.castView(view, R.id.imageRight, "field 'imageRight'");
    view = finder.findRequiredView(source, R.id.txtImageSize, "field 'txtImageSize'");
    target.txtImageSize = finder.castView(view, R.id.txtImageSize, "field 'txtImageSize'");
    view = finder.findRequiredView(source, R.id.txtImageCount, "field 'txtImageCount'");
    target.txtImageCount = finder.castView(view, R.id.txtImageCount, "field 'txtImageCount'");
    // The video tile maps videoImage1 to videoImage4 onto imageVideo1 to imageVideo4. It also
    // binds the four layoutVideoItem wrappers, which the activity hides together with their images
    // when fewer videos exist.
    view = finder.findRequiredView(source, R.id.layoutVideo, "field 'layoutVideo'");
    target.layoutVideo = finder.castView(view, R.id.layoutVideo, "field 'layoutVideo'");
    view = finder.findRequiredView(source, R.id.videoImage1, "field 'imageVideo1'");
    target.imageVideo1 = finder.castView(view, R.id.videoImage1, "field 'imageVideo1'");
    view = finder.findRequiredView(source, R.id.videoImage2, "field 'imageVideo2'");
    target.imageVideo2 = finder.castView(view, R.id.videoImage2, "field 'imageVideo2'");
    view = finder.findRequiredView(source, R.id.videoImage3, "field 'imageVideo3'");
    target.imageVideo3 = finder.castView(view, R.id.videoImage3, "field 'imageVideo3'");
    view = finder.findRequiredView(source, R.id.videoImage4, "field 'imageVideo4'");
    target.imageVideo4 = finder.castView(view, R.id.videoImage4, "field 'imageVideo4'");
    view = finder.findRequiredView(source, R.id.imageVideoRight, "field 'imageVideoRight'");
    target.imageVideoRight = finder.castView(view, R.id.imageVideoRight, "field 'imageVideoRight'");
    view = finder.findRequiredView(source, R.id.txtVideoSize, "field 'txtVideoSize'");
    target.txtVideoSize = finder.castView(view, R.id.txtVideoSize, "field 'txtVideoSize'");
    view = finder.findRequiredView(source, R.id.txtVideoCount, "field 'txtVideoCount'");
    target.txtVideoCount = finder.castView(view, R.id.txtVideoCount, "field 'txtVideoCount'");
    // layoutVideoItem1 to layoutVideoItem4 are cast to RelativeLayout. Each wraps one video slot,
    // so if the layout changes the wrapper class, bind fails at this point.
    view = finder.findRequiredView(source, R.id.layoutVideoItem1, "field 'layoutVideoItem1'");
    target.layoutVideoItem1 = finder.castView(view, R.id.layoutVideoItem1, "field 'layoutVideoItem1'");
    view = finder.findRequiredView(source, R.id.layoutVideoItem2, "field 'layoutVideoItem2'");
    target.layoutVideoItem2 = finder.castView(view, R.id.layoutVideoItem2, "field 'layoutVideoItem2'");
    view = finder.findRequiredView(source, R.id.layoutVideoItem3, "field 'layoutVideoItem3'");
    target.layoutVideoItem3 = finder.castView(view, R.id.layoutVideoItem3, "field 'layoutVideoItem3'");
    view = finder.findRequiredView(source, R.id.layoutVideoItem4, "field 'layoutVideoItem4'");
    target.layoutVideoItem4 = finder.castView(view, R.id.layoutVideoItem4, "field 'layoutVideoItem4'");
    // The file tile also binds four name texts, because each file slot shows an icon and a name
    // instead of a thumbnail.
    view = finder.findRequiredView(source, R.id.layoutFile, "field 'layoutFile'");
    target.layoutFile = finder.castView(view, R.id.layoutFile, "field 'layoutFile'");
    view = finder.findRequiredView(source, R.id.imageFile1, "field 'imageFile1'");
    target.imageFile1 = finder.castView(view, R.id.imageFile1, "field 'imageFile1'");
    view = finder.findRequiredView(source, R.id.imageFile2, "field 'imageFile2'");
    target.imageFile2 = finder.castView(view, R.id.imageFile2, "field 'imageFile2'");
    view = finder.findRequiredView(source, R.id.imageFile3, "field 'imageFile3'");
    target.imageFile3 = finder.castView(view, R.id.imageFile3, "field 'imageFile3'");
    view = finder.findRequiredView(source, R.id.imageFile4, "field 'imageFile4'");
    target.imageFile4 = finder.castView(view, R.id.imageFile4, "field 'imageFile4'");
    view = finder.findRequiredView(source, R.id.imageFileRight, "field 'imageFileRight'");
    target.imageFileRight = finder.castView(view, R.id.imageFileRight, "field 'imageFileRight'");
    view = finder.findRequiredView(source, R.id.txtFileSize, "field 'txtFileSize'");
    target.txtFileSize = finder.castView(view, R.id.txtFileSize, "field 'txtFileSize'");
    view = finder.findRequiredView(source, R.id.txtFileCount, "field 'txtFileCount'");
    target.txtFileCount = finder.castView(view, R.id.txtFileCount, "field 'txtFileCount'");
    // txtFileName1 to txtFileName4 receive the names shown with each icon. The activity sets them
    // visible or invisible according to how many files exist.
    view = finder.findRequiredView(source, R.id.txtFileName1, "field 'txtFileName1'");
    target.txtFileName1 = finder.castView(view, R.id.txtFileName1, "field 'txtFileName1'");
    view = finder.findRequiredView(source, R.id.txtFileName2, "field 'txtFileName2'");
    target.txtFileName2 = finder.castView(view, R.id.txtFileName2, "field 'txtFileName2'");
    view = finder.findRequiredView(source, R.id.txtFileName3, "field 'txtFileName3'");
    target.txtFileName3 = finder.castView(view, R.id.txtFileName3, "field 'txtFileName3'");
    view = finder.findRequiredView(source, R.id.txtFileName4, "field 'txtFileName4'");
    target.txtFileName4 = finder.castView(view, R.id.txtFileName4, "field 'txtFileName4'");
    // The voice tile binds four images and four name texts. The activity writes names into the
    // texts and only toggles the images' visibility.
    view = finder.findRequiredView(source, R.id.layoutVoice, "field 'layoutVoice'");
    target.layoutVoice = finder.castView(view, R.id.layoutVoice, "field 'layoutVoice'");
    view = finder.findRequiredView(source, R.id.imageVoice1, "field 'imageVoice1'");
    target.imageVoice1 = finder.castView(view, R.id.imageVoice1, "field 'imageVoice1'");
    view = finder.findRequiredView(source, R.id.imageVoice2, "field 'imageVoice2'");
    target.imageVoice2 = finder.castView(view, R.id.imageVoice2, "field 'imageVoice2'");
    view = finder.findRequiredView(source, R.id.imageVoice3, "field 'imageVoice3'");
    target.imageVoice3 = finder.castView(view, R.id.imageVoice3, "field 'imageVoice3'");
    view = finder.findRequiredView(source, R.id.imageVoice4, "field 'imageVoice4'");
    target.imageVoice4 = finder.castView(view, R.id.imageVoice4, "field 'imageVoice4'");
    view = finder.findRequiredView(source, R.id.imageVoiceRight, "field 'imageVoiceRight'");
    target.imageVoiceRight = finder.castView(view, R.id.imageVoiceRight, "field 'imageVoiceRight'");
    view = finder.findRequiredView(source, R.id.txtVoiceSize, "field 'txtVoiceSize'");
    target.txtVoiceSize = finder.castView(view, R.id.txtVoiceSize, "field 'txtVoiceSize'");
    view = finder.findRequiredView(source, R.id.txtVoiceCount, "field 'txtVoiceCount'");
    target.txtVoiceCount = finder.castView(view, R.id.txtVoiceCount, "field 'txtVoiceCount'");
    // Voice names use the same numbering as the voice images, with slot 1 holding the first file
    // the scan returns.
    view = finder.findRequiredView(source, R.id.txtVoiceName1, "field 'txtVoiceName1'");
    target.txtVoiceName1 = finder.castView(view, R.id.txtVoiceName1, "field 'txtVoiceName1'");
    view = finder.findRequiredView(source, R.id.txtVoiceName2, "field 'txtVoiceName2'");
    target.txtVoiceName2 = finder.castView(view, R.id.txtVoiceName2, "field 'txtVoiceName2'");
    view = finder.findRequiredView(source, R.id.txtVoiceName3, "field 'txtVoiceName3'");
    target.txtVoiceName3 = finder.castView(view, R.id.txtVoiceName3, "field 'txtVoiceName3'");
    view = finder.findRequiredView(source, R.id.txtVoiceName4, "field 'txtVoiceName4'");
    target.txtVoiceName4 = finder.castView(view, R.id.txtVoiceName4, "field 'txtVoiceName4'");
  }

  /**
   * Clears every field that bind set, in the same order, so the activity stops holding view
   * references once the layout is released. Any field read after this is null. The activity's
   * onDestroy checks mPowerSavingClearingView and loading_circle for null before stopping them.
   */
  @Override public void unbind(T target) {
    target.loading_circle = null;
    target.txtWechatSize = null;
    target.layoutJunkList = null;
    target.layoutTop = null;
    target.txtTotal = null;
    target.txtPerNum = null;
    target.layoutHead = null;
    target.btnClean = null;
    target.layoutBtn = null;
    target.mSuccessLayout = null;
    target.mLayoutTopMessage = null;
    target.mLayoutAD = null;
    target._imageView = null;
    target._imageView2 = null;
    target._image_circel = null;
    target.mPowerSavingClearingView = null;
    target.mHealLayout = null;
    target.mClearLayout = null;
    target.mResult = null;
    target.mSuccessImage = null;
    target.txtClearSize = null;
    target.mCleanNum = null;
    target.txtNewMsg = null;
    target.txtMsg = null;
    target.layoutJunkItem = null;
    target.itemJunkSize = null;
    target.itemJunkCheck = null;
    target.layoutTempItem = null;
    target.itemTempSize = null;
    target.itemTempCheck = null;
    target.viewLine1 = null;
    target.viewLine2 = null;
    target.layoutItemList = null;
    target.layoutImage = null;
    target.imageImage1 = null;
    target.imageImage2 = null;
    target.imageImage3 = null;
    target.imageImage4 = null;
    target.imageRight = null;
    target.txtImageSize = null;
    target.txtImageCount = null;
    target.layoutVideo = null;
    target.imageVideo1 = null;
    target.imageVideo2 = null;
    target.imageVideo3 = null;
    target.imageVideo4 = null;
    target.imageVideoRight = null;
    target.txtVideoSize = null;
    target.txtVideoCount = null;
    target.layoutVideoItem1 = null;
    target.layoutVideoItem2 = null;
    target.layoutVideoItem3 = null;
    target.layoutVideoItem4 = null;
    target.layoutFile = null;
    target.imageFile1 = null;
    target.imageFile2 = null;
    target.imageFile3 = null;
    target.imageFile4 = null;
    target.imageFileRight = null;
    target.txtFileSize = null;
    target.txtFileCount = null;
    target.txtFileName1 = null;
    target.txtFileName2 = null;
    target.txtFileName3 = null;
    target.txtFileName4 = null;
    target.layoutVoice = null;
    target.imageVoice1 = null;
    target.imageVoice2 = null;
    target.imageVoice3 = null;
    target.imageVoice4 = null;
    target.imageVoiceRight = null;
    target.txtVoiceSize = null;
    target.txtVoiceCount = null;
    target.txtVoiceName1 = null;
    target.txtVoiceName2 = null;
    target.txtVoiceName3 = null;
    target.txtVoiceName4 = null;
  }
}
