/*
 * Drives a chat-cache scan-and-clean screen. It listens to the ScanManager singleton, shows scan
 * progress and sizes per category, lets the user tick what to clean, runs the clean, and then
 * shows a result page with ads. Scan callbacks mostly post numbered messages to the weak handler;
 * handleMessage stores sizes in ProcessNode fields and redraws the rows and tiles. Cleaning runs
 * on a worker thread while a rocket animation plays, and the rocketDone flag lets whichever of the
 * two ends second open the result page. onDestroy detaches the scan listener and switches the
 * reward-video ad type for the next visit.
 */
package com.valviria.mrfile.activity.wechatclean;

import app.net.AppUtils;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lechuan.midunovel.nativead.Ad;
import com.lechuan.midunovel.nativead.AdCallBack;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.ut.device.UTDevice;
import com.valviria.mrfile.R;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.ui.ad.BaiduBannerAd;
import com.valviria.mrfile.ui.ad.NativeAD;
import com.valviria.mrfile.ui.ad.QQNativeADLayout;
import com.valviria.mrfile.ui.ad.TTBannerAd;
import com.valviria.mrfile.ui.expandable.textcount.CounterView;
import com.valviria.mrfile.ui.loading.ArcLoadingView;
import com.valviria.mrfile.ui.powersavingui.PowerSavingClearingView;

import app.data.AppDataStore;

import com.bumptech.glide.Glide;

import app.media.ad.type.AdMediaType;
import base.app.core.callback.ad.AdStateListener;
import app.adconfig.AdConfig;
import ad.model.AdDetail;
import ad.model.ProcessNode;
import app.core.base.handler.WeakHandler;
import app.plugin.cache.AdManager;
import app.plugin.cache.AdShowHelper;
import app.plugin.cache.ScanManager;
import app.plugin.cache.WeChatCacheCleaner;
import app.cleaner.core.util.DateUtil;
import app.core.base.util.EventLogger;
import lib.cleaner.core.util.FileIconMapper;
import app.util.SizeFormatter;
import app.notify.NotificationHelper;
import app.util.Analytics;
import app.util.DisplayUtils;
import app.settings.SettingsStore;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 垃圾扫描页面
 *
 */
public class WeChatActivity extends BaseActivity implements ScanManager.ScanListener, View.OnClickListener, RewardVideoADListener {

    /**
     * Log tag used in onDestroy. getName gives the fully qualified class name.
     */
    public final String tag = WeChatActivity.class.getName();

    /**
     * Values for Message.what, read by handleMessage's switch, so each must stay distinct.
     * SCAN_COMPLETED is not sent at scan end: onItemFound sends it each time more than a megabyte
     * of new files has been found, and it carries the latest path.
     */
    public static final int SCAN_COMPLETED = 0;
    /**
     * SCAN_FINISHED is posted both when the junk/temp step ends and when the scan fails. Either
     * way the screen leaves its loading state.
     */
    public static final int SCAN_FINISHED = 1;
    public static final int IMG_SCAN_FINISHED = 2;
    public static final int VIDEO_SCAN_FINISHED = 3;
    public static final int DOWNLOAD_SCAN_FINISHED = 4;
    public static final int VOICE_SCAN_FINISHED = 5;
    /**
     * Posted only by onScanCompleted; it leads to restoreCleanState.
     */
    public static final int REFRESH_CLEAN_DATA_FINISHED = 6;

    @Bind(R.id.loading_circle)
    public ArcLoadingView loading_circle;// 进度加载View

    @Bind(R.id.txtWechatSize)
    public TextView txtWechatSize;// 标题下方，进度加载下方的文本，显示垃圾文件路径

    @Bind(R.id.ll_junk_list)
    public ScrollView layoutJunkList;

    @Bind(R.id.layoutTop)
    public LinearLayout layoutTop;

    @Bind(R.id.txt_total)
    public TextView txtTotal;// 总大小，数值，Number + Size

    @Bind(R.id.pernum)
    public TextView txtPerNum;// 总大小，文本，Size-Type

    @Bind(R.id.layout_head_info)
    public RelativeLayout layoutHead;

    @Bind(R.id.btnClean)
    public Button btnClean;

    @Bind(R.id.layoutBtn)
    public RelativeLayout layoutBtn;

    /**成功页面**/
    @Bind(R.id.clean_animation)
    public RelativeLayout mSuccessLayout;//成功页面的框

    @Bind(R.id.layoutTopMessage)
    public LinearLayout mLayoutTopMessage;

    @Bind(R.id.layoutAD)
    public LinearLayout mLayoutAD;

    @Bind(R.id.image_fire)
    public ImageView _imageView;


    @Bind(R.id.image_fire_smoke)
    public ImageView _imageView2;

    @Bind(R.id.smoke_circel)
    public ImageView _image_circel;
    /**
     * 核心的炸破的方块
     **/
    @Bind(R.id.mRadiationView)
    public PowerSavingClearingView mPowerSavingClearingView;

    /**
     * 整个健康加速的布局
     **/
    @Bind(R.id.health_clean)
    public RelativeLayout mHealLayout;

    /**
     * "正在清理垃圾..."的布局
     **/
    @Bind(R.id.clear_layout)
    public LinearLayout mClearLayout;
    /**
     * 垃圾清理动画最中央的清理完成的字眼
     **/
    @Bind(R.id.clear_result)
    public TextView mResult;

    /**
     * "√"的View
     **/
    @Bind(R.id.success_result)
    public ImageView mSuccessImage;

    /**
     * 垃圾清理动画中的大小数字
     **/
    @Bind(R.id.clear_size)
    public TextView txtClearSize;

    @Bind(R.id.clear_num)
    public CounterView mCleanNum;
    /**
     * 底部的新闻
     **/
    @Bind(R.id.txtNewMsg)
    public TextView txtNewMsg;

    @Bind(R.id.txtMsg)
    public TextView txtMsg;
    /**
     * 以上就是加载动画的View
     **/


    // 缓存列表大项
    /***************************************以上为一般元素**************************************/
    // 微信列表中的子项集合
    /**
     * 信息缓存
     **/
    @Bind(R.id.layoutJunkItem)
    public LinearLayout layoutJunkItem;
    @Bind(R.id.item_junk_size)
    public TextView itemJunkSize;
    @Bind(R.id.item_junk_check)
    public CheckBox itemJunkCheck;

    /**
     * 内存缓存
     **/
    @Bind(R.id.layoutItemMem)
    public LinearLayout layoutTempItem;
    @Bind(R.id.item_mem_size)
    public TextView itemTempSize;// 文件总大小
    @Bind(R.id.item_mem_check)
    public CheckBox itemTempCheck;// 选择框
    /***************************************以上为微信列表中的子项**************************************/
    public ProcessNode memItem;// 内存缓存,属于 ProcessNode
    public ProcessNode junkItem;// 信息缓存垃圾总大小
    public ProcessNode miniAppItem;// 程序缓存
    public ProcessNode photoItem;// 图片内存
    public ProcessNode downloadItem;//下载文件内存
    public ProcessNode videoItem;// 视频内存
    public ProcessNode voiceItem;// 语音内存
    /***************************************以上为微信列表中的组**************************************/
    @Bind(R.id.viewLine1)
    public View viewLine1;
    @Bind(R.id.viewLine2)
    public View viewLine2;
    @Bind(R.id.layoutItemList)
    public LinearLayout layoutItemList;
    /***************************************以上为两条微信列表的线**************************************/

    /**
     * 图片元素
     **/
    @Bind(R.id.layoutImage)
    public LinearLayout layoutImage;
    @Bind(R.id.image1)
    public ImageView imageImage1;
    @Bind(R.id.image2)
    public ImageView imageImage2;
    @Bind(R.id.image3)
    public ImageView imageImage3;
    @Bind(R.id.image4)
    public ImageView imageImage4;
    @Bind(R.id.imageRight)
    public ImageView imageRight;
    @Bind(R.id.txtImageSize)
    public TextView txtImageSize;
    @Bind(R.id.txtImageCount)
    public TextView txtImageCount;

    /**
     * 视频元素
     **/
    @Bind(R.id.layoutVideo)
    public LinearLayout layoutVideo;
    @Bind(R.id.videoImage1)
    public ImageView imageVideo1;
    @Bind(R.id.videoImage2)
    public ImageView imageVideo2;
    @Bind(R.id.videoImage3)
    public ImageView imageVideo3;
    @Bind(R.id.videoImage4)
    public ImageView imageVideo4;
    @Bind(R.id.imageVideoRight)
    public ImageView imageVideoRight;
    @Bind(R.id.txtVideoSize)
    public TextView txtVideoSize;
    @Bind(R.id.txtVideoCount)
    public TextView txtVideoCount;
    @Bind(R.id.layoutVideoItem1)
    public RelativeLayout layoutVideoItem1;
    @Bind(R.id.layoutVideoItem2)
    public RelativeLayout layoutVideoItem2;
    @Bind(R.id.layoutVideoItem3)
    public RelativeLayout layoutVideoItem3;
    @Bind(R.id.layoutVideoItem4)
    public RelativeLayout layoutVideoItem4;

    /**
     * 文件元素
     **/
    @Bind(R.id.layoutFile)
    public LinearLayout layoutFile;
    @Bind(R.id.imageFile1)
    public ImageView imageFile1;
    @Bind(R.id.imageFile2)
    public ImageView imageFile2;
    @Bind(R.id.imageFile3)
    public ImageView imageFile3;
    @Bind(R.id.imageFile4)
    public ImageView imageFile4;
    @Bind(R.id.imageFileRight)
    public ImageView imageFileRight;
    @Bind(R.id.txtFileSize)
    public TextView txtFileSize;
    @Bind(R.id.txtFileCount)
    public TextView txtFileCount;
    @Bind(R.id.txtFileName1)
    public TextView txtFileName1;
    @Bind(R.id.txtFileName2)
    public TextView txtFileName2;
    @Bind(R.id.txtFileName3)
    public TextView txtFileName3;
    @Bind(R.id.txtFileName4)
    public TextView txtFileName4;

    /***************************************以上为文件元素**************************************/


    /**
     * 语音元素
     **/
    @Bind(R.id.layoutVoice)
    public LinearLayout layoutVoice;
    @Bind(R.id.imageVoice1)
    public ImageView imageVoice1;
    @Bind(R.id.imageVoice2)
    public ImageView imageVoice2;
    @Bind(R.id.imageVoice3)
    public ImageView imageVoice3;
    @Bind(R.id.imageVoice4)
    public ImageView imageVoice4;
    @Bind(R.id.imageVoiceRight)
    public ImageView imageVoiceRight;
    @Bind(R.id.txtVoiceSize)
    public TextView txtVoiceSize;
    @Bind(R.id.txtVoiceCount)
    public TextView txtVoiceCount;
    @Bind(R.id.txtVoiceName1)
    public TextView txtVoiceName1;
    @Bind(R.id.txtVoiceName2)
    public TextView txtVoiceName2;
    @Bind(R.id.txtVoiceName3)
    public TextView txtVoiceName3;
    @Bind(R.id.txtVoiceName4)
    public TextView txtVoiceName4;
    /***************************************以上为语音元素**************************************/

    public AnimationDrawable circleAnim;
    public AnimationDrawable smokeAnim;

    /**
     * The groups hold summed sizes: memGroup is junk plus temp, and fileGroup is voice, download,
     * video and photo together (see refreshItemSizes).
     */
    public ProcessNode memGroup = null;
    public ProcessNode fileGroup = null;
    public ProcessNode miniAppGroup = null;

    /**
     * 可以被清理的文件大小
     **/
    public long cleanableSize = 0L;
    /**
     * Reset to zero at each flush in onItemFound. onScanStarted does not reset it, so a new scan
     * continues from the last remainder.
     */
    public long scannedSinceFlush = 0L;// 统计扫描到了多少文件，并在UI更新时更新，因为UI更新一次的开销比较大
    /**
     * Only the junk and temp checkboxes add to this value (computeSelectedSize). It sets the
     * button label, the countdown's start value and the size on the result page.
     */
    public long selectedSize = 0L;// 选中需要清理的文件大小

    /**
     * dataLoaded makes refreshCleanItems run only once. scanFinished is set only in
     * onScanCompleted; onScanFinished goes straight to results only when it is true and
     * cleanableSize is 0.
     */
    public boolean dataLoaded = false;
    public boolean scanFinished = false;

    //清理状态
    public boolean paused = false;
    public boolean cleanDone = false;


    // 清理完成后底部的广告View
    public NativeAD nativeAd;
    public QQNativeADLayout qqNativeAd;
    public TTBannerAd ttBannerAd;
    public BaiduBannerAd baiduBannerAd;
    public RelativeLayout adBgLayout;


    // QQ广告中的视频广告
    public RewardVideoAD qqRewardVideoAd;
    /**
     * Set in onADLoad and checked by showQQRewardVideo before an ad is shown.
     */
    public boolean qqAdLoaded;

    public boolean qqVideoCached;

    // 乐川广告
    public Ad lechuanAd;

    //穿山甲广告
    public String adCodeId = "YOUR_TT_CODE_ID";
    /**
     * Shared by the QQ, TT and Baidu ad views in loadAdByType. A successful load makes only the TT
     * or BAIDU view visible; other sources change nothing here. On failure, AdShowHelper receives
     * the QQ and TT views so it can show a fallback.
     */
    public AdStateListener adListener = new AdStateListener() {
        @Override
        public void onAdLoaded(AdConfig.AdSource source) {
            if (source == AdConfig.AdSource.TT) {
                ttBannerAd.setVisibility(View.VISIBLE);
            } else if (source == AdConfig.AdSource.BAIDU) {
                baiduBannerAd.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdFailed(AdConfig.AdSource source) {
            AdShowHelper.showFallbackAd(context, source, qqNativeAd, ttBannerAd);
        }
    };

    public TTAdNative ttAdNative;// 定义声明了一个TTAdNative 他负责请求广告
    public TTRewardVideoAd ttRewardVideoAd;

    /**
     * Tracks the TT reward ad's app download: it turns true on the first active-download callback
     * and false again on onIdle.
     */
    public boolean downloading = false;

    /**
     * Bundle keys for SCAN_COMPLETED messages. Both are written in onItemFound, but handleMessage
     * reads only the path.
     */
    public String fileSizeKey = "FILE_SIZE";
    public String filePathKey = "FILE_PATH";


    /**
     * slideInAnim's end handler makes layoutBtn visible. slideOutAnim plays when the selected size
     * falls to zero.
     */
    public TranslateAnimation slideAnim;
    public Animation slideInAnim;
    public Animation slideOutAnim;

    /**
     * Set by whichever of the rocket animation and the clean thread ends first; the second one
     * opens the result page. Cleared in showCleanResult.
     */
    public boolean rocketDone;

    /**
     * Scan callbacks post here instead of touching views themselves. handleMessage gets the
     * activity from the weak reference and passes it to the static helpers.
     */
    public WeakHandler<WeChatActivity> handler = new WeakHandler<WeChatActivity>(this) {

        @Override
        public void handleMessage(final WeChatActivity activity, Message msg) {
            // Message.getData creates an empty Bundle when none was set, so empty messages also
            // get a non-null bundle. Only SCAN_COMPLETED reads from it.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case SCAN_COMPLETED:
                    String filePath = bundle.getString(filePathKey);
                    // Shows the last 24 characters of the reported path, then redraws the total
                    // from cleanableSize, which onItemFound keeps adding to.
                    displaySizeText(activity, filePath);
                    refreshTotal(activity);
                    break;
                case SCAN_FINISHED:
                    txtWechatSize.setText("完成");
                    // refreshCleanItems fills the list only on its first call. onScanFinished then
                    // stops the loader and shows either the clean button or, if nothing is
                    // cleanable after a completed scan, the result page.
                    refreshCleanItemsFor(activity);
                    onScanFinishedFor(activity);
                    break;
                case IMG_SCAN_FINISHED:
                    updatePhotoItemFor(activity);
                    break;
                case VIDEO_SCAN_FINISHED:
                    // Despite its name, this helper re-reads only the video size (video plus other
                    // files) and redraws the video tile.
                    refreshVoiceAndVideoFor(activity);
                    break;
                case DOWNLOAD_SCAN_FINISHED:
                    // DOWNLOAD_SCAN_FINISHED and VOICE_SCAN_FINISHED arrive as a pair from
                    // onVoiceDone.
                    updateDownloadItemFor(activity);
                    break;
                case VOICE_SCAN_FINISHED:
                    refreshVoiceItemFor(activity);
                    break;
                case REFRESH_CLEAN_DATA_FINISHED:
                    restoreCleanStateFor(activity);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设定加载动画的View和相关控件的监听器
     **/
    private void initListeners() {
        // 清理垃圾按钮的点击事件
        btnClean.setOnClickListener(this);
        // 动画的初始化
        slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        // slideAnim starts one full view height below its place (RELATIVE_TO_SELF 1.0) and ends in
        // place over 500 ms. Because initListeners runs after initItems, this instance replaces
        // the one built there, and showResultView plays this one.
        slideAnim.setDuration(500L);
        // Both slide animations must be loaded before checkDeepCleanIntent below, because that
        // path reaches updateCleanButton, which starts one of them.
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.power_bottom_in);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.power_bottom_out);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 微信列表中的内存缓存的点击函数，进行单选
        layoutTempItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips this row's checkbox, recomputes selectedSize from both checkboxes, and
                // redraws the button. With animate true, the button slides in when the selection
                // goes from zero to above zero, and slides out at zero.
                itemTempCheck.setChecked(!itemTempCheck.isChecked());
                WeChatActivity.updateSelectedSize(WeChatActivity.this);
                updateCleanButton(true);
            }
        });

        // 微信列表中的信息缓存的点击函数，进行单选
        layoutJunkItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence for the junk row, so whichever row is toggled, both checkboxes are
                // counted again.
                itemJunkCheck.setChecked(!itemJunkCheck.isChecked());
                WeChatActivity.updateSelectedSize(WeChatActivity.this);
                updateCleanButton(true);
            }
        });

        // The four tiles start disabled, so taps do nothing until the matching update method sees
        // its scan flag and enables the tile. Setting click listeners below makes the views
        // clickable but not enabled.
        layoutImage.setEnabled(false);
        layoutVideo.setEnabled(false);
        layoutVoice.setEnabled(false);
        layoutFile.setEnabled(false);

        // 图片元素点击事件
        layoutImage.setOnClickListener(this);
        layoutVideo.setOnClickListener(this);
        layoutVoice.setOnClickListener(this);
        layoutFile.setOnClickListener(this);

        // On the deep-clean entry the list is filled from existing results and this method returns
        // here, without a ScanManager listener or the loading animation.
        if (!checkDeepCleanIntent()) {
            return;
        }

        // Registered only after the deep-clean check, so the deep-clean entry never receives scan
        // callbacks. onDestroy removes the listener.
        ScanManager.getInstance().addListener(this);


        // 初始化图片、文件、语言、文件界面
        if (ScanManager.getInstance().isJunkTempDone()) {
            onJunkTempDone();
        }

        // 初始化加载动画
        Thread thread = new Thread() {

            @Override
            public void run() {
                SystemClock.sleep(250L);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loading_circle.getVisibility() == View.VISIBLE) {
                            loading_circle.start();
                        }
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * Returns false only for a "from" extra equal to "deep_clean", after filling the list from
     * existing results. A missing intent, a missing extra or any other value returns true. On that
     * path scanFinished is still false, so onScanFinished always takes the button branch, even
     * when the total is zero.
     */
    private boolean checkDeepCleanIntent() {
        // 检查跳转参数是否深度清理
        Intent intent = getIntent();
        if (intent != null) {
            String from = intent.getStringExtra("from");
            if (from != null && from.equals("deep_clean")) {
                refreshCleanItems();
                onScanFinished();
                return false;
            }
        }

        return true;
    }

    /**
     * 微信缓存列表中各个项目的初始化
     **/
    private void initItems() {

        /**
         * 双重视图对应关系
         * GroupItem 包裹内容 ---- 缓存大小描述：
         *    ------------------------------------------------
         *    - ItemJunk 信息缓存----- ProcessNode junkItem
         *    - ItemMem 内存缓存 ----- ProcessNode memItem
         *    ------------------------------------------------
         *    - ItemMiniApp 程序缓存-- ProcessNode miniAppItem
         *    - ListItem 图片视频--------------------------
         *      --- ProcessNode photoItem  ----  ProcessNode videoItem
         *      ----ProcessNode downloadItem  ---- ProcessNode voiceItem
         *      ---------------------------------
         **/


        setTitle(getString(R.string.home_funclist_wechat));
        // The same color is set again by resetBackground once the scan ends.
        getContentLayout().setBackgroundColor(getResources().getColor(R.color.wechat_green_2));

        // 缓存大项
        memGroup = new ProcessNode(getString(R.string.wechat_mem));
        fileGroup = new ProcessNode(getString(R.string.wechat_chat_file));
        miniAppGroup = new ProcessNode(getString(R.string.wechat_mini_app));
        fileGroup.setSelected(true);

        // 缓存项
        junkItem = new ProcessNode(getString(R.string.wechat_junk));
        junkItem.setDepth(20);

        memItem = new ProcessNode(getString(R.string.wechat_mem));
        memItem.setDepth(21);

        miniAppItem = new ProcessNode(getString(R.string.wechat_mini_app));
        miniAppItem.setDepth(22);

        photoItem = new ProcessNode(getString(R.string.wechat_chat_photo));
        photoItem.setSelected(true);
        photoItem.setDepth(28);
        photoItem.setExpanded(false);

        voiceItem = new ProcessNode(getString(R.string.wechat_voice));
        voiceItem.setSelected(true);
        voiceItem.setDepth(23);
        voiceItem.setExpanded(false);

        downloadItem = new ProcessNode(getString(R.string.wechat_download));
        downloadItem.setSelected(true);
        downloadItem.setDepth(24);
        downloadItem.setExpanded(false);

        videoItem = new ProcessNode(getString(R.string.wechat_chat_video));
        videoItem.setSelected(true);
        videoItem.setDepth(26);
        videoItem.setExpanded(false);

        // 获得动画所需要的控件
        circleAnim = (AnimationDrawable) _image_circel.getBackground();
        circleAnim.setOneShot(true);

        smokeAnim = (AnimationDrawable) _imageView2.getBackground();
        smokeAnim.setOneShot(false);

        // 记录清理微信的时间
        AppDataStore.setCleanWechatTime(context, System.currentTimeMillis());


        // The ad views are not bound through ButterKnife, so they are looked up here. loadAdByType
        // and adListener use them later.
        adBgLayout = (RelativeLayout) findViewById(R.id.native_ad_bg);
        nativeAd = (NativeAD) findViewById(R.id.native_ad);
        qqNativeAd = (QQNativeADLayout) findViewById(R.id.qq_native_ad);
        ttBannerAd = (TTBannerAd) findViewById(R.id.tt_banner_ad);
        baiduBannerAd = (BaiduBannerAd) findViewById(R.id.bd_banner_ad);

        slideAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        slideAnim.setDuration(500L);


        // 乐川广告初始化
        initLechuanAd();
    }

    /**
     * 乐川广告的初始化
     **/
    private void initLechuanAd() {
        // The ad is built with a key, an id and two empty strings, then initialised with this
        // activity and callbacks that do nothing. Afterwards lechuanAd is used only for back-key
        // handling in onKeyDown.
        lechuanAd = new Ad("YOUR_APP_KEY", "YOUR_APP_ID", "", "");
        lechuanAd.init(this, null, 2, new AdCallBack() {

            @Override
            public void onReceiveAd() {

            }

            @Override
            public void onFailedToReceiveAd() {

            }

            @Override
            public void onActivityShow() {

            }

            @Override
            public void onActivityClose() {

            }

            @Override
            public void onRewardShow() {

            }

            @Override
            public void onRewardClose() {

            }

            @Override
            public void onPrizeShow() {

            }

            @Override
            public void onPrizeClose() {

            }
        });
    }

    /**
     * 加载配置好的广告
     **/
    private void loadAdByType() {
        // The mode from AdConfig picks exactly one of five branches; any other mode loads no
        // bottom ad.
        AdConfig.AdMode adMode = AdConfig.getWeChatAdMode(context);

        if (adMode == AdConfig.AdMode.DSP) {
            // DSP自己的广告
            int w = DisplayUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 28.0F);
            int h = AppUtils.dpToPx(context, 170.0F);
            // 广告展示时显示广告背景布局
            nativeAd.setListener(new NativeAD.ShowListener() {
                @Override
                public void onShow() {
                    WeChatActivity.getNativeAdLayout(WeChatActivity.this).setVisibility(View.VISIBLE);
                }
            });
            nativeAd.setID("wechatclean");
            // 请求原生广告
            nativeAd.loadAd(w, h);
        } else if (adMode == AdConfig.AdMode.QQ_VIDEO) {
            // 广点通视频广告
            qqNativeAd.loadAd(AdMediaType.VIDEO, DisplayUtils.getAdWidth(context));
            // The QQ, TT and Baidu branches all report through the shared adListener, which shows
            // the view or asks for a fallback.
            qqNativeAd.setListener(adListener);

        } else if (adMode == AdConfig.AdMode.QQ_IMAGE) {
            // 广点通图片广告
            qqNativeAd.loadAd(AdMediaType.IMAGE, DisplayUtils.getAdWidth(context));
            qqNativeAd.setListener(adListener);
        } else if (adMode == AdConfig.AdMode.TT_BANNER) {
            // 穿山甲横幅广告
            ttBannerAd.loadAd(DisplayUtils.getAdWidth(context));
            ttBannerAd.setListener(adListener);
        } else if (adMode == AdConfig.AdMode.BAIDU) {
            // 百度广告
            baiduBannerAd.loadAd();
            baiduBannerAd.setListener(adListener);
        }
    }

    /**
     * 加载广点通的视频广告
     **/
    private void loadQQRewardVideo() {
        // This activity is the listener. onADLoad shows the video as soon as it loads, and onError
        // switches to the TT reward SDK.
        qqRewardVideoAd = new RewardVideoAD(this, "YOUR_GDT_POS_ID", this);
        qqRewardVideoAd.loadAD();
    }

    /**
     * 刷新各个项目的size
     **/
    private void refreshItemSizes() {
        // Each node re-reads its size from ScanManager. The video node adds other files and the
        // photo node adds documents. cleanableSize comes from getTotalSize, not from adding up the
        // nodes.
        long junkSize = ScanManager.getInstance().getJunkSize();
        junkItem.setDuration(junkSize);
        long memSize = ScanManager.getInstance().getTempSize();
        memItem.setDuration(memSize);

        long voiceSize = ScanManager.getInstance().getVoiceSum();
        voiceItem.setDuration(voiceSize);

        long downloadSum = ScanManager.getInstance().getDownloadSum();
        downloadItem.setDuration(downloadSum);

        long videoSize = ScanManager.getInstance().getVideoSum() + ScanManager.getInstance().getOtherSum();
        videoItem.setDuration(videoSize);

        long photoSize = ScanManager.getInstance().getChatImgSum() + ScanManager.getInstance().getDocumentSum();
        photoItem.setDuration(photoSize);

        cleanableSize = ScanManager.getInstance().getTotalSize();

        // 通过子项来展示大项
        memGroup.setDuration(junkSize + memSize);
        fileGroup.setDuration(voiceSize + downloadSum + videoSize + photoSize);
    }

    private void refreshCleanItems() {
        // Later calls return without redrawing, so the rows keep the sizes from the first load.
        if (dataLoaded)
            return;
        dataLoaded = true;

        refreshItemSizes();

        // 最终展示的影响微信列表的两项缓存，信息缓存和内存缓存
        if (junkItem.getDuration() <= 0) {
            layoutJunkItem.setVisibility(View.GONE);
        } else {
            layoutJunkItem.setVisibility(View.VISIBLE);
            String junkSize = SizeFormatter.formatSize(junkItem.getDuration());
            itemJunkSize.setText(junkSize);
            itemJunkCheck.setChecked(junkItem.isExpanded());
        }

        if (memItem.getDuration() <= 0) {
            layoutTempItem.setVisibility(View.GONE);
        } else {
            layoutTempItem.setVisibility(View.VISIBLE);
            String memSize = SizeFormatter.formatSize(memItem.getDuration());
            itemTempSize.setText(memSize);
            itemTempCheck.setChecked(memItem.isExpanded());
        }

        // The tiles are redrawn after the two rows. Each tile's own scan flag decides whether it
        // shows a size or the loading text.
        updateVoiceUi();
        updateImageUi();
        updateVideoUi();
        updateFileUi();
    }


    /**
     * 穿山甲广告
     **/
    private void initTtAdSdk() {
        // 获取穿山甲管理对象
        TTAdManager ttAdManager = AdManager.get();

        // 按需申请权限
        AdManager.get().requestPermissionIfNecessary(context);

        // 创建TTAdNative 他负责请求广告 对象
        ttAdNative = ttAdManager.createAdNative(context);

        // 请求广告视频
        loadTtRewardAd();
    }


    /**
     * 加载穿山甲的激励视频广告
     **/
    private void loadTtRewardAd() {
        // 创建广告请求，设置参数
        AdSlot adSlot = new AdSlot.Builder().setCodeId(adCodeId).setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setRewardName("") //奖励的名称
                .setRewardAmount(0)  //奖励的数量
                .setUserID(UTDevice.getUtdid(this))//用户id
                .setOrientation(1)//设置希望视频播放的方向
                .build();

        // 发起请求
        ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // loadTtRewardAd relies on ttAdNative from initTtAdSdk; showCleanResult calls it under
            // the same ad-type check that onCreate used. On a load error, no ad is shown and
            // nothing is retried.
            @Override
            public void onError(int code, String message) {
                String ts = "加载错误" + code + " message" + message;
            }

            // 广告素材加载完成
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The loaded ad is stored, given its listeners and shown at once through
                // showTtRewardFor. showTtRewardVideo then clears the field, so each loaded ad is
                // shown once.
                ttRewardVideoAd = ad;

                // 给广告对象设置回调监听器
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    //激励视频广告页展示
                    @Override
                    public void onAdShow() {
                    }

                    //激励视频广告页关闭
                    @Override
                    public void onAdClose() {
                    }

                    //激励视频广告页面bar点击
                    @Override
                    public void onAdVideoBarClick() {
                    }

                    //已经跳过视频
                    @Override
                    public void onSkippedVideo() {
                        Log.e("TTAD", "rewardVideoAd error");
                    }

                    //视频已播完
                    @Override
                    public void onVideoComplete() {
                    }

                    //激励视频广告，验证奖励回调接口
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.e("TTAD", "verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                    }

                    //视频播放错误回调
                    @Override
                    public void onVideoError() {
                        Log.e("TTAD", "rewardVideoAd error");
                    }

                });

                // 设置下载监听
                ttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes,
                                                 String fileName, String appName) {
                        // Only the first active-download callback changes the flag. Later progress
                        // callbacks leave it true until onIdle.
                        if (!downloading) {
                            downloading = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes,
                                                 String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes,
                                                 String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName,
                                                   String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }

                    @Override
                    public void onIdle() {
                        downloading = false;
                    }
                });

                // 显示视频
                showTtRewardFor(WeChatActivity.this);
            }

            @Override
            public void onRewardVideoCached() {
            }
        });

    }

    private void processIntent(Intent intent) {
        // Both onCreate and onNewIntent pass their intent here, so a notification tap is handled
        // whether it starts the screen or returns to it.
        NotificationHelper.onNotifyClick(this, intent, 6);
    }

    /**
     * 恢复清理状态
     **/
    private void restoreCleanState() {
        // 重新获取可清理的总大小
        cleanableSize = ScanManager.getInstance().getTotalSize();
        // The total is re-read from ScanManager, replacing the count built up in onItemFound. At
        // zero, the button is hidden and the result page opens. Otherwise,
        // updateCleanButton(false) refreshes the label and clickability without the slide-in, so a
        // hidden button stays hidden unless the selection is zero, which plays the slide-out.
        if (cleanableSize == 0) {
            layoutBtn.setVisibility(View.GONE);
            showCleanResult();
        } else {
            resetBackground();
            updateCleanButton(false);
        }
        // Redrawn on both branches, so the header matches the re-read total even on the result
        // page.
        updateTotalSize();
    }

    /**
     * 重绘一下大小
     **/
    private void updateTotalSize() {
        // size
        SizeFormatter.SizeResult sizeResult = SizeFormatter.toSizeResult(cleanableSize);
        // Sizes above 100 are printed without decimals and others with one, e.g. 123.4 → "123" and
        // 56.78 → "56.8". The unit goes into its own view.
        String sizeNum = String.format(sizeResult.value > 100 ? "%.0f" : "%.1f", sizeResult.value);
        txtTotal.setText(sizeNum);
        txtPerNum.setText(sizeResult.unit);
    }

    /**
     * animate controls only the slide-in of a hidden button; a zero selection hides the button in
     * both cases.
     */
    public void updateCleanButton(boolean animate) {
        SizeFormatter.SizeResult sizeResult = SizeFormatter.toSizeResult(selectedSize);
        if (sizeResult.value > 100) {
            // Above 100, the DecimalFormat "#" pattern rounds to a whole number, e.g. 150.6 gives
            // "151" plus the unit.
            btnClean.setText(getString(R.string.clean_button, new DecimalFormat("#").format(sizeResult.value).toString() + sizeResult.unit));
        } else {
            // From just above 0 to 100, one decimal is used (12.34 gives "12.3"). A value of
            // exactly 0 prints "0".
            btnClean.setText(getString(R.string.clean_button, ((sizeResult.value > 0 ? (new DecimalFormat("#.0").format(sizeResult.value).toString()) : "0") + sizeResult.unit)));
        }

        if (sizeResult.value == 0) {
            // 清理大小为0后，按钮的显示
            layoutJunkList.setPadding(0, 0, 0, 0);
            btnClean.setClickable(false);
            btnClean.startAnimation(slideOutAnim);
            layoutBtn.setVisibility(View.GONE);

        } else if (sizeResult.value > 0) {
            // 大于0，显示按钮
            btnClean.setClickable(true);
            if (layoutBtn.getVisibility() != View.VISIBLE && animate) {
                // dp_65 of bottom padding keeps the last list entries from sitting under the
                // button once it appears.
                layoutJunkList.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dp_65));
                layoutBtn.setVisibility(View.VISIBLE);
                btnClean.startAnimation(slideInAnim);
            }
        }
    }

    /**
     * 背景重置
     **/
    private void resetBackground() {
        View v = getContentLayout();

        try {
            v.setBackgroundColor(getResources().getColor(R.color.wechat_green_2));
        } catch (OutOfMemoryError e) {
            v.setBackgroundColor(getResources().getColor(R.color.wechat_green_2));
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initItems must come before initListeners: the deep-clean path in initListeners reads the
        // nodes, the animation drawables and the rows right away.
        setContentView(R.layout.activity_we_chat);

        initItems();
        initListeners();
        processIntent(getIntent());


        // Reward video runs only when AdConfig allows it. Stored type 0 starts the TT SDK, 1 loads
        // the QQ video, and any other value loads neither.
        if (AdConfig.isRewardVideoShown(context)) {
            if (SettingsStore.getLong(context, "wechat_reward_ad_type", 0L) == 0) {
                // 初始化穿山甲广告
                initTtAdSdk();
            } else if (SettingsStore.getLong(context, "wechat_reward_ad_type", 0L) == 1) {
                // 初始化广点通广告
                loadQQRewardVideo();
            }
        }

        // RESULT_OK is set at creation, so the caller receives it whenever this screen finishes
        // without another setResult call.
        setResult(Activity.RESULT_OK, new Intent());
    }

    @Override
    public void onDestroy() {
        // Removed first, so the scan stops posting work for a screen being torn down.
        ScanManager.getInstance().removeListener(this);
        Log.e(tag, "界面销毁了");

        if (mPowerSavingClearingView != null) {
            // 停止动画
            mPowerSavingClearingView.stop();
        }

        if (loading_circle != null) {
            // 停止加载动画
            loading_circle.stop();
        }

        // 切换下次使用的激励视频广告
        if (AdConfig.isRewardVideoShown(context)) {
            // The type alternates between visits: 0 becomes 1, and any other stored value, such as
            // 1 or 5, becomes 0.
            if (SettingsStore.getLong(context, "wechat_reward_ad_type", 0L) == 0) {
                // 1代表广点通
                SettingsStore.putLong(context, "wechat_reward_ad_type", 1L);
            } else {
                // 0代表穿山甲
                SettingsStore.putLong(context, "wechat_reward_ad_type", 0L);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        processIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a pause, e.g. when returning from the selection page. The tiles and the
        // total are redrawn from fresh sizes, but the two rows, selectedSize and the button are
        // left as they were.
        if (paused) {
            refreshItemSizes();
            paused = false;
            updateTotalSize();
            updateVoiceUi();
            updateImageUi();
            updateVideoUi();
            updateFileUi();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tile logs its module name, then opens the selection page for its scan type. The
        // file tile maps to SCAN_DOWNLOAD.
        switch (v.getId()) {
            case R.id.btnClean:
                startClean();
                break;
            case R.id.layoutImage:
                reportModule("image");
                openSelectCleanPage(ScanManager.ScanType.SCAN_IMG);
                break;
            case R.id.layoutVideo:
                reportModule("video");
                openSelectCleanPage(ScanManager.ScanType.SCAN_VIDEO);
                break;
            case R.id.layoutVoice:
                reportModule("voice");
                openSelectCleanPage(ScanManager.ScanType.SCAN_VOICE);
                break;
            case R.id.layoutFile:
                reportModule("file");
                openSelectCleanPage(ScanManager.ScanType.SCAN_DOWNLOAD);
                break;
            default:
                break;
        }
    }

    private void openSelectCleanPage(ScanManager.ScanType code) {
        Intent it = new Intent(this, WeChatSelectCleanActivity.class);
        // The selection page receives the numeric code from getCode, not the enum itself.
        it.putExtra("scanType", code.getCode());
        startActivity(it);
    }

    private void reportModule(String module) {
        // After a clean, tile taps are logged under a separate event name, which keeps pre-clean
        // and post-clean interest apart.
        if (cleanDone) {
            EventLogger.logEvent(this, "wechat_clean_do_module_result", "module", module);
        } else {
            EventLogger.logEvent(this, "wechat_clean_do_module", "module", module);
        }
    }

    private void startClean() {
        // The animation layer covers the list and the button is hidden, so a second clean cannot
        // be started while this one runs.
        mSuccessLayout.setVisibility(View.VISIBLE);
        layoutBtn.setVisibility(View.GONE);

        // Clean size
        SizeFormatter.SizeResult sizeResult = SizeFormatter.toSizeResult(selectedSize);
        // The counter counts down from the selected size, in the unit chosen by SizeFormatter, to
        // zero.
        mCleanNum.setStartValue(sizeResult.value);
        mCleanNum.setEndValue(0.0F);

        // 计数器从清理大小递减到0
        if (((sizeResult.value) / (20.0F)) > 0) {
            // The step is one fifteenth of the start value, e.g. 30.0 gives −2.0. A zero or
            // negative start value uses a step of −1.
            mCleanNum.setIncrement(-(sizeResult.value / 15.0F));
        } else {
            mCleanNum.setIncrement(-1.0F);
        }
        mCleanNum.setTimeInterval(20L);
        mCleanNum.start();
        txtClearSize.setText(sizeResult.unit);

        // 滚动到顶部
        layoutJunkList.fullScroll(View.FOCUS_UP);

        // 开始成功动画
        startShakeAnimation();// 震动
        // The shake and rocket animations start before the worker thread. cleanDone is set here,
        // so tile taps from now on log the result event.
        startRocketAnimation();
        cleanDone = true;


        // cleanJunk and cleanTemp run off the UI thread, only for the checked rows. Back on the UI
        // thread, the rocketDone race is settled: if the rocket has already landed, results open
        // now; otherwise the flag is set and the rocket's end opens them.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (itemJunkCheck.isChecked()) {
                    // 清理信息缓存
                    ScanManager.getInstance().cleanJunk();
                }

                if (itemTempCheck.isChecked()) {
                    // 清理内存缓存
                    ScanManager.getInstance().cleanTemp();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRocketDone(WeChatActivity.this)) {
                            showCleanResult();
                        } else {
                            setRocketDone(WeChatActivity.this, true);
                        }
                    }
                });
            }
        });
        thread.start();
        // The logged size is in whole kilobytes by integer division, e.g. 2,500,000 bytes gives
        // "2441".
        EventLogger.logEvent(this, "wechat_clean_main_do_clean", "clean_size", (selectedSize / 1024) + "");
    }

    /**
     * 计算被选择需要清理的大小
     **/
    private void computeSelectedSize() {
        // Starts from zero each time and adds only the checked rows, e.g. junk 3 MB checked and
        // temp 2 MB unchecked gives 3 MB.
        selectedSize = 0;
        if (itemJunkCheck.isChecked())
            selectedSize += junkItem.getDuration();
        if (itemTempCheck.isChecked())
            selectedSize += memItem.getDuration();
    }

    private void updateVideoUi() {
        // When ScanManager's isVideoScanning returns true, the tile shows its size in the
        // highlight color and is enabled. Otherwise it shows the loading text in grey with a red
        // arrow.
        if (ScanManager.getInstance().isVideoScanning()) {
            // 获取视频扫描内存大小
            String sz = SizeFormatter.formatSize(videoItem.getDuration());
            sz = String.format(getString(R.string.wechat_junk_item_size), sz);
            // 设置视频总大小，就是旁边的大小文字
            txtVideoSize.setTextColor(getResources().getColor(R.color.wechat_right_color));
            txtVideoSize.setText(sz);
            layoutVideo.setEnabled(true);
            layoutVideo.setClickable(true);
        } else {
            // 设置大小文字
            txtVideoSize.setTextColor(getResources().getColor(R.color.black_666));
            txtVideoSize.setText(getString(R.string.wechat_loading));
            // 设置右箭头的颜色
            imageVideoRight.setImageResource(R.mipmap.wechat_to_right_red);
        }

        // 展示至多四个视频
        List<AdDetail> videolist = new ArrayList<AdDetail>();// 存放视频和其他文件
        // Video files come first, then other files, matching the video node, whose size adds
        // getVideoSum and getOtherSum.
        List<AdDetail> video = ScanManager.getInstance().getVideoFiles();
        List<AdDetail> other = ScanManager.getInstance().getOtherFiles();
        videolist.addAll(video);
        videolist.addAll(other);
        // The size checks add up: with 2 files, both the below-4 and below-3 blocks run, which
        // hides slots 3 and 4 with their wrappers and loads slots 1 and 2. With 6 files, all four
        // slots load and the count shows "+2".
        if (videolist.size() > 0) {
            layoutVideoItem2.setVisibility(View.VISIBLE);
            layoutVideoItem3.setVisibility(View.VISIBLE);
            layoutVideoItem4.setVisibility(View.VISIBLE);
            imageVideo2.setVisibility(View.VISIBLE);
            imageVideo3.setVisibility(View.VISIBLE);
            imageVideo4.setVisibility(View.VISIBLE);
            if (videolist.size() >= 4) {
                if (videolist.size() == 4) {
                    // 如果大小等于四个就不显示多出的的个数
                    txtVideoCount.setVisibility(View.GONE);
                } else {
                    // 显示多余的个数
                    String text = formatExtraCount(videolist.size());
                    txtVideoCount.setText(text);
                    txtVideoCount.setVisibility(View.VISIBLE);
                }
                Glide.with(context).load(videolist.get(3).getPlacement()).into(imageVideo4);
                Glide.with(context).load(videolist.get(2).getPlacement()).into(imageVideo3);
                Glide.with(context).load(videolist.get(1).getPlacement()).into(imageVideo2);
                Glide.with(context).load(videolist.get(0).getPlacement()).into(imageVideo1);
            } else {
                txtVideoCount.setVisibility(View.GONE);
            }
            if (videolist.size() < 4) {
                // 第四个位置上不占用
                imageVideo4.setVisibility(View.INVISIBLE);
                layoutVideoItem4.setVisibility(View.INVISIBLE);
                if (videolist.size() > 2) {
                    Glide.with(context).load(videolist.get(2).getPlacement()).into(imageVideo3);
                }
                if (videolist.size() > 1) {
                    Glide.with(context).load(videolist.get(1).getPlacement()).into(imageVideo2);
                }
                Glide.with(context).load(videolist.get(0).getPlacement()).into(imageVideo1);
            }

            if (videolist.size() < 3) {
                layoutVideoItem3.setVisibility(View.INVISIBLE);
                imageVideo3.setVisibility(View.INVISIBLE);
                if (videolist.size() > 1) {
                    Glide.with(context).load(videolist.get(1).getPlacement()).into(imageVideo2);

                }
                Glide.with(context).load(videolist.get(0).getPlacement()).into(imageVideo1);
            }

            if (videolist.size() < 2) {
                layoutVideoItem2.setVisibility(View.INVISIBLE);
                imageVideo2.setVisibility(View.INVISIBLE);
                Glide.with(context).load(videolist.get(0).getPlacement()).into(imageVideo1);
            }
        } else {
            // An empty list hides the tile only while isVideoScanning is true; otherwise the tile
            // stays until later data arrives.
            if (ScanManager.getInstance().isVideoScanning()) {
                layoutVideo.setVisibility(View.GONE);
            }
        }
    }

    private void updateVoiceUi() {
        // Same structure as the video tile, gated by isVoiceScanning.
        if (ScanManager.getInstance().isVoiceScanning()) {
            String sz = SizeFormatter.formatSize(voiceItem.getDuration());
            sz = String.format(getString(R.string.wechat_junk_item_size), sz);
            txtVoiceSize.setText(sz);
            txtVoiceSize.setTextColor(getResources().getColor(R.color.wechat_right_color));
            layoutVoice.setEnabled(true);
            layoutVoice.setClickable(true);
        } else {
            txtVoiceSize.setTextColor(getResources().getColor(R.color.black_666));
            txtVoiceSize.setText(getString(R.string.wechat_loading));
            imageVoiceRight.setImageResource(R.mipmap.wechat_to_right_red);
        }
        // Voice slots get no thumbnails: only names from getSlotId are written, and the images are
        // just shown or hidden. The list is checked for null before use.
        List<AdDetail> voicelist = ScanManager.getInstance().getVoiceFiles();

        if (voicelist != null && voicelist.size() > 0) {
            imageVoice2.setVisibility(View.VISIBLE);
            imageVoice3.setVisibility(View.VISIBLE);
            imageVoice4.setVisibility(View.VISIBLE);
            if (voicelist.size() >= 4) {
                if (voicelist.size() == 4) {
                    txtVoiceCount.setVisibility(View.GONE);
                } else {
                    String text = formatExtraCount(voicelist.size());
                    txtVoiceCount.setText(text);
                    txtVoiceCount.setVisibility(View.VISIBLE);
                }
                txtVoiceName1.setText(voicelist.get(0).getSlotId());
                txtVoiceName2.setText(voicelist.get(1).getSlotId());
                txtVoiceName3.setText(voicelist.get(2).getSlotId());
                txtVoiceName4.setText(voicelist.get(3).getSlotId());
            } else {
                txtVoiceCount.setVisibility(View.GONE);
            }

            // As in the other tiles, the below-4, below-3 and below-2 checks add up. With 1 voice,
            // images 2 to 4 are hidden and only the first name is set.
            if (voicelist.size() < 4) {
                imageVoice4.setVisibility(View.INVISIBLE);
                txtVoiceName1.setText(voicelist.get(0).getSlotId());
                if (voicelist.size() > 1) {
                    txtVoiceName2.setText(voicelist.get(1).getSlotId());
                }
                if (voicelist.size() > 2) {
                    txtVoiceName3.setText(voicelist.get(2).getSlotId());
                }
            }

            if (voicelist.size() < 3) {
                imageVoice3.setVisibility(View.INVISIBLE);
                txtVoiceName1.setText(voicelist.get(0).getSlotId());
                if (voicelist.size() > 1) {
                    txtVoiceName2.setText(voicelist.get(1).getSlotId());
                }
            }

            if (voicelist.size() < 2) {
                imageVoice2.setVisibility(View.INVISIBLE);
                txtVoiceName1.setText(voicelist.get(0).getSlotId());
            }
        } else {
            if (ScanManager.getInstance().isVoiceScanning()) {
                layoutVoice.setVisibility(View.GONE);
            }
        }
    }

    private void updateImageUi() {
        // Gated by isChatImgDone. Once it is true, the size text turns to the highlight color and
        // the tile becomes enabled.
        if (ScanManager.getInstance().isChatImgDone()) {
            String sz = SizeFormatter.formatSize(photoItem.getDuration());
            sz = String.format(getString(R.string.wechat_junk_item_size), sz);
            txtImageSize.setText(sz);
            txtImageSize.setTextColor(getResources().getColor(R.color.wechat_right_color));
            layoutImage.setEnabled(true);
            layoutImage.setClickable(true);
        } else {
            txtImageSize.setTextColor(getResources().getColor(R.color.black_666));
            txtImageSize.setText(getString(R.string.wechat_loading));
            imageRight.setImageResource(R.mipmap.wechat_to_right_red);
        }

        // 得到具体的至多四个图片
        List<AdDetail> imgList = ScanManager.getInstance().getChatImgFiles();
        // Images come first, then documents, matching photoItem, whose size adds getChatImgSum and
        // getDocumentSum.
        List<AdDetail> docList = ScanManager.getInstance().getDocumentFiles();

        List<AdDetail> imgFiles = new ArrayList<AdDetail>();
        imgFiles.addAll(imgList);
        imgFiles.addAll(docList);

        // Thumbnails are loaded by Glide from each entry's getPlacement value into the first four
        // slots.
        if (imgFiles.size() > 0) {
            imageImage2.setVisibility(View.VISIBLE);
            imageImage3.setVisibility(View.VISIBLE);
            imageImage4.setVisibility(View.VISIBLE);
            if (imgFiles.size() >= 4) {
                if (imgFiles.size() == 4) {
                    txtImageCount.setVisibility(View.GONE);
                } else {
                    // 如果比要展示的四个还多，那么会多余出几个
                    String text = formatExtraCount(imgFiles.size());
                    txtImageCount.setText(text);
                    txtImageCount.setVisibility(View.VISIBLE);
                }
                Glide.with(context).load(imgFiles.get(3).getPlacement()).into(imageImage4);
                Glide.with(context).load(imgFiles.get(2).getPlacement()).into(imageImage3);
                Glide.with(context).load(imgFiles.get(1).getPlacement()).into(imageImage2);
                Glide.with(context).load(imgFiles.get(0).getPlacement()).into(imageImage1);
            } else {
                txtImageCount.setVisibility(View.GONE);
            }

            if (imgFiles.size() < 4) {
                imageImage4.setVisibility(View.INVISIBLE);
                if (imgFiles.size() > 2) {
                    Glide.with(context).load(imgFiles.get(2).getPlacement()).into(imageImage3);
                }
                if (imgFiles.size() > 1) {
                    Glide.with(context).load(imgFiles.get(1).getPlacement()).into(imageImage2);
                }
                Glide.with(context).load(imgFiles.get(0).getPlacement()).into(imageImage1);
            }

            if (imgFiles.size() < 3) {
                imageImage3.setVisibility(View.INVISIBLE);
                if (imgFiles.size() > 1) {
                    Glide.with(context).load(imgFiles.get(1).getPlacement()).into(imageImage2);
                }
                Glide.with(context).load(imgFiles.get(0).getPlacement()).into(imageImage1);
            }

            if (imgFiles.size() < 2) {
                imageImage2.setVisibility(View.INVISIBLE);
                Glide.with(context).load(imgFiles.get(0).getPlacement()).into(imageImage1);
            }
        } else {
            // With no files, the tile is hidden only once isChatImgDone is true.
            if (ScanManager.getInstance().isChatImgDone()) {
                // 如果img文件扫描完毕
                layoutImage.setVisibility(View.GONE);
            }
        }
    }

    private void updateFileUi() {
        // The download tile is gated by isVoiceDone. onVoiceDone posts the download and voice
        // messages together, so both tiles are enabled at the same time.
        if (ScanManager.getInstance().isVoiceDone()) {
            String sz = SizeFormatter.formatSize(downloadItem.getDuration());
            sz = String.format(getString(R.string.wechat_junk_item_size), sz);
            txtFileSize.setText(sz);
            txtFileSize.setTextColor(getResources().getColor(R.color.wechat_right_color));
            layoutFile.setEnabled(true);
            layoutFile.setClickable(true);
        } else {
            txtFileSize.setTextColor(getResources().getColor(R.color.black_666));
            txtFileSize.setText(getString(R.string.wechat_loading));
            imageFileRight.setImageResource(R.mipmap.wechat_to_right_red);
        }
        // Each file slot gets an icon that FileIconMapper chooses from the entry's placement
        // value, plus the entry's slot id as its name.
        List<AdDetail> filelist = ScanManager.getInstance().getDownloadFiles();

        if (filelist != null && filelist.size() > 0) {
            imageFile2.setVisibility(View.VISIBLE);
            imageFile3.setVisibility(View.VISIBLE);
            imageFile4.setVisibility(View.VISIBLE);
            txtFileName2.setVisibility(View.VISIBLE);
            txtFileName3.setVisibility(View.VISIBLE);
            txtFileName4.setVisibility(View.VISIBLE);
            if (filelist.size() >= 4) {
                if (filelist.size() == 4) {
                    txtFileCount.setVisibility(View.GONE);
                } else {
                    String text = formatExtraCount(filelist.size());
                    txtFileCount.setText(text);
                    txtFileCount.setVisibility(View.VISIBLE);
                }
                imageFile4.setImageResource(FileIconMapper.getIconRes(filelist.get(3).getPlacement()));
                txtFileName4.setText(filelist.get(3).getSlotId());
                imageFile3.setImageResource(FileIconMapper.getIconRes(filelist.get(2).getPlacement()));
                txtFileName3.setText(filelist.get(2).getSlotId());

                imageFile2.setImageResource(FileIconMapper.getIconRes(filelist.get(1).getPlacement()));
                txtFileName2.setText(filelist.get(1).getSlotId());

                imageFile1.setImageResource(FileIconMapper.getIconRes(filelist.get(0).getPlacement()));
                txtFileName1.setText(filelist.get(0).getSlotId());
            } else {
                txtFileCount.setVisibility(View.GONE);
            }

            // As in the other tiles, the below-4, below-3 and below-2 checks add up. With 2 files,
            // icons and names 3 and 4 are hidden and slots 1 and 2 are filled.
            if (filelist.size() < 4) {
                imageFile4.setVisibility(View.INVISIBLE);
                txtFileName4.setVisibility(View.INVISIBLE);
                if (filelist.size() > 2) {
                    imageFile3.setImageResource(FileIconMapper.getIconRes(filelist.get(2).getPlacement()));
                    txtFileName3.setText(filelist.get(2).getSlotId());
                }

                if (filelist.size() > 1) {
                    imageFile2.setImageResource(FileIconMapper.getIconRes(filelist.get(1).getPlacement()));
                    txtFileName2.setText(filelist.get(1).getSlotId());
                }
                imageFile1.setImageResource(FileIconMapper.getIconRes(filelist.get(0).getPlacement()));
                txtFileName1.setText(filelist.get(0).getSlotId());
            }

            if (filelist.size() < 3) {
                imageFile3.setVisibility(View.INVISIBLE);
                txtFileName3.setVisibility(View.INVISIBLE);
                if (filelist.size() > 2) {
                    imageFile2.setImageResource(FileIconMapper.getIconRes(filelist.get(1).getPlacement()));
                    txtFileName2.setText(filelist.get(1).getSlotId());

                }
                imageFile1.setImageResource(FileIconMapper.getIconRes(filelist.get(0).getPlacement()));
                txtFileName1.setText(filelist.get(0).getSlotId());
            }

            if (filelist.size() < 2) {
                imageFile2.setVisibility(View.INVISIBLE);
                txtFileName2.setVisibility(View.INVISIBLE);
                imageFile1.setImageResource(FileIconMapper.getIconRes(filelist.get(0).getPlacement()));
                txtFileName1.setText(filelist.get(0).getSlotId());
            }
        } else {
            if (ScanManager.getInstance().isVoiceDone()) {
                layoutFile.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 格式化得到更多的数量
     */
    private String formatExtraCount(int size) {
        // Counts the entries beyond the four slots. Below 100 it prints the exact surplus, so 7
        // files give "+3". Every surplus from 100 to 999 prints "+100", thousands print "+1k" to
        // "+99k", and a surplus of 100000 or more prints "+10w".
        int extra = size - 4;
        String text;
        if (extra < 100) {
            text = "+" + String.valueOf(extra);
        } else if (extra < 1000) {
            text = "+" + String.valueOf(100);
        } else if (extra < 1000 * 100) {
            text = "+" + (extra / 1000) + "k";
        } else {
            text = "+10w";
        }

        return text;
    }

    @Override
    public void onScanStarted() {
        // The accumulated total starts over for a new scan. The flush remainder is kept.
        cleanableSize = 0;
    }

    /**
     * 扫描全部完成
     **/
    @Override
    public void onScanCompleted() {
        // scanFinished is set here so that onScanFinished may go straight to results when the
        // total is zero. The posted message then re-reads the total through restoreCleanState.
        scanFinished = true;
        handler.sendEmptyMessage(REFRESH_CLEAN_DATA_FINISHED);
    }

    @Override
    public void onScanFailed() {
        // A failed scan takes the same path as a finished junk/temp step, so the loader stops and
        // the list shows whatever is known.
        handler.sendEmptyMessage(SCAN_FINISHED);
    }

    @Override
    public void onJunkTempDone() {
        handler.sendEmptyMessage(SCAN_FINISHED);
    }

    @Override
    public void onChatImgDone() {
        handler.sendEmptyMessage(IMG_SCAN_FINISHED);
    }

    /**
     * 扫描到文件时回调，累计大小，每超过1M刷新一次界面
     */
    @Override
    public void onItemFound(WeChatCacheCleaner.CacheItem cacheItem, String filePath, Long cacheSize) {
        // Adds each found file to the total. Once more than 1,048,576 bytes have built up since
        // the last message, a progress message is sent and the counter resets. With 400 KB files,
        // the third file makes 1,228,800 bytes and triggers a message.
        cleanableSize += cacheSize;
        scannedSinceFlush += cacheSize;
        if (scannedSinceFlush > 1024 * 1024) {
            scannedSinceFlush = 0;
            // A fresh Message and Bundle are made for each flush; the handler shows only the path
            // from it.
            Message origin = new Message();
            origin.what = SCAN_COMPLETED;
            Bundle bundle = new Bundle();
            bundle.putString(filePathKey, filePath);
            bundle.putLong(fileSizeKey, cacheSize);
            origin.setData(bundle);
            handler.sendMessage(origin);
        }
    }

    @Override
    public void onVideoDone() {
        handler.sendEmptyMessage(VIDEO_SCAN_FINISHED);
    }

    /**
     * Saved images belong to the image tile and saved videos to the video tile.
     */
    @Override
    public void onSaveFilesDone() {
        handler.sendEmptyMessage(IMG_SCAN_FINISHED);
        handler.sendEmptyMessage(VIDEO_SCAN_FINISHED);
    }

    /**
     * Sent once voices and downloads are both scanned. DOWNLOAD_SCAN_FINISHED refreshes the
     * download node and the file tile.
     */
    @Override
    public void onVoiceDone() {
        handler.sendEmptyMessage(VOICE_SCAN_FINISHED);
        handler.sendEmptyMessage(DOWNLOAD_SCAN_FINISHED);
    }


    /**
     * Links item under group in both directions, only when item's size is above zero. A zero or
     * negative size leaves both nodes unchanged.
     */
    private void linkGroupItems(ProcessNode group, ProcessNode item) {
        // 如果这个组对象缓存的元素是大于0的
        if (item.getDuration() > 0) {
            // 给子元素设置父元素
            item.attachToParent(group);
            // 把子元素塞到组里
            group.addChild(item);
        }
    }

    private void showTrimmedSize(String text) {
        // 只显示文件路径的最后24个字符
        int k = 24;
        // Keeps at most the last 24 characters: a 30-character path gives k = 6, and a
        // 10-character one is shown whole. text must not be null.
        if (text.length() - 24 < 0) {
            k = 0;
        } else {
            k = text.length() - 24;
        }
        text = text.substring(k, text.length());
        txtWechatSize.setText(text);
    }

    /**
     * 开始火箭动画，在开始清理时调用
     **/
    public void startRocketAnimation() {
        //圆圈动画
        Animation circelAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_circel_float);
        circelAnimation.setDuration(1000);

        //设置火箭动画
        Animation rocketAnim = AnimationUtils.loadAnimation(this, R.anim.animation_rocket_shot);
        // Rocket and smoke each run for 1000 ms. fillAfter keeps each image at its end position
        // until clearAnimation is called.
        rocketAnim.setDuration(1000);
        //设置播完动画停在哪一帧
        rocketAnim.setFillAfter(true);
        _imageView.startAnimation(rocketAnim);

        //火箭烟雾动画
        Animation rocketSmokeAnim = AnimationUtils.loadAnimation(this, R.anim.animation_rocket_smoke);
        rocketSmokeAnim.setDuration(1000);
        rocketSmokeAnim.setFillAfter(true);
        rocketSmokeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the smoke ends, the whole rocket_ani group is hidden and the content view
                // is redrawn.
                findViewById(R.id.rocket_ani).setVisibility(View.INVISIBLE);

                // 重绘
                getContentLayout().invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        _imageView2.startAnimation(rocketSmokeAnim);

        // This one-shot frame animation plays once per clean. It is null only if initItems has not
        // run.
        if (circleAnim != null) {
            circleAnim.start();
        }

        rocketAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // If the clean thread has ended (rocketDone), the result page opens here; otherwise
                // the flag is set for it. showCleanResult sets it back to false.
                if (isRocketDone(WeChatActivity.this)) {
                    showCleanResult();
                } else {
                    rocketDone = !isRocketDone(WeChatActivity.this);
                }
                // Clearing both animations drops the fill-after transforms on the two images.
                _imageView.clearAnimation();
                _imageView2.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 开始震动
     **/
    public void startShakeAnimation() {
        // setRepeatCount(10) plays the shake 11 times in all on the whole rocket_ani container.
        // Because fillAfter is false, the container returns to its place afterwards.
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.animation_rocket_shark);
        shakeAnimation.setFillAfter(false);
        shakeAnimation.setRepeatCount(10);
        findViewById(R.id.rocket_ani).startAnimation(shakeAnimation);
    }

    /**
     * 展示清理的结果
     **/
    public void showCleanResult() {

        // Reached from three places: the rocket's end, the clean thread's end, or a zero cleanable
        // size after the scan or on restore. In the last case selectedSize is zero unless a row
        // was checked.
        layoutTop.setVisibility(View.GONE);
        View rootView = getContentLayout();
        mPowerSavingClearingView.start();

        // Hides the scanning layout and stops the loader, which may still be running if results
        // open straight from the scan.
        findViewById(R.id.layout_scaning).setVisibility(View.INVISIBLE);
        loading_circle.stop();

        // DateUtil.switchViews swaps the "cleaning" layout for the result text.
        DateUtil.switchViews(mClearLayout, mResult);
        { // 播放√的动画
            // The check-mark animation's end calls showResultView, which reveals the list and
            // loads the bottom ad.
            playSuccessAnimation();
            findViewById(R.id.rocket_ani).setVisibility(View.INVISIBLE);
        }

        { // 加载资源准备
            String newsMsg = getResources().getString(R.string.wechat_clean_well);

            // 新闻信息控件
            RelativeLayout newsLayout = (RelativeLayout) rootView.findViewById(R.id.layoutNewsMsg);
            // A selectedSize of zero means nothing was removed, so the size block is hidden and
            // only the message text is shown.
            if (selectedSize == 0) {
                // 如果没有清理任何文件，隐藏大小信息，只显示文字
                newsLayout.setVisibility(View.GONE);
                txtMsg.setVisibility(View.VISIBLE);
                txtMsg.setText(newsMsg);
            } else {
                // 显示清理的大小
                TextView newSizeView = (TextView) rootView.findViewById(R.id.txtNewSize);
                SizeFormatter.SizeResult size = SizeFormatter.toSizeResult(selectedSize);
                // Same format rule as the header: 250.0 prints "250" and 3.25 prints "3.2" (or
                // "3.3" depending on rounding of the float), with the unit in its own view.
                String sizeNum = String.format(size.value > 100 ? "%.0f" : "%.1f", size.value);
                newSizeView.setText(sizeNum);

                TextView newsUnitView = (TextView) rootView.findViewById(R.id.txtNewsUnit);
                newsUnitView.setText(size.unit);
            }

            mResult.setText(newsMsg);
        }

        // 清理结束后加载激励视频广告
        rocketDone = false;
        // A reward video of the current stored type is requested again after the results, under
        // the same checks used in onCreate.
        if (AdConfig.isRewardVideoShown(context)) {
            if (SettingsStore.getLong(context, "wechat_reward_ad_type", 0L) == 0) {
                // 穿山甲广告
                loadTtRewardAd();
            } else if (SettingsStore.getLong(context, "wechat_reward_ad_type", 0L) == 1) {
                //广点通广告
                loadQQRewardVideo();
            }

        }
    }

    /**
     * 设置清理完毕的图片的动画
     */
    private void playSuccessAnimation() {

        // Below API 11 it returns at once, so showResultView is never reached and the list stays
        // hidden.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        final ImageView rocketIcon = _image_circel;
        // DateUtil.swapImages swaps the circle image for the check image. When that animation
        // ends, the result view is shown.
        DateUtil.swapImages(rocketIcon, mSuccessImage, true, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showResultViewFor(WeChatActivity.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Somethings need to be handled after animation.
     */
    private void showResultView() {
        // The button is gone by now, so the padding reserved for it is removed.
        layoutJunkList.setVisibility(View.VISIBLE);//显示scrollerView
        layoutJunkList.setPadding(0, 0, 0, 0);

        // 隐藏缓存项和顶部布局
        layoutTempItem.setVisibility(View.GONE);
        layoutJunkItem.setVisibility(View.GONE);
        layoutTop.setVisibility(View.GONE);

        // 加载动画隐藏
        mSuccessLayout.setVisibility(View.GONE);

        // 顶部完成信息
        mLayoutTopMessage.startAnimation(slideAnim);
        // After the slide, the top message gets full width and a fixed height of 106 dp.
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 重置属性
                mLayoutTopMessage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtils.dpToPx(getActivityContext(WeChatActivity.this), 106.0F)));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayoutTopMessage.setVisibility(View.VISIBLE);
        mLayoutAD.setVisibility(View.VISIBLE);
        txtNewMsg.setText(getString(R.string.clean_complete));


        // The analytics event is logged before the bottom ad request is made.
        Analytics.getInstance().trackEvent(this, 400004);

        // 加载底部广告
        loadAdByType();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The ad gets each key first. If it does not consume the key, default handling runs; if it
        // returns true, the key counts as consumed.
        boolean result = true;
        if (lechuanAd != null) {
            // 乐川广告处理返回的键盘事件
            result = lechuanAd.onKeyBack(i, keyEvent);
        }
        if (!result) {
            return super.onKeyDown(i, keyEvent);
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * These static accessors let the handler and the anonymous listeners reach fields and private
     * methods. Each one reads or writes a single field or calls a single method.
     */
    public static RelativeLayout getNativeAdLayout(WeChatActivity activity) {
        return activity.adBgLayout;
    }

    public static TTBannerAd getTtBannerAd(WeChatActivity activity) {
        return activity.ttBannerAd;
    }

    public static BaiduBannerAd getBaiduBannerAd(WeChatActivity activity) {
        return activity.baiduBannerAd;
    }


    /**
     * Returns the value just assigned.
     */
    public static boolean setDownloading(WeChatActivity activity, boolean flag) {
        return activity.downloading = flag;
    }

    public static Context getContext(WeChatActivity activity) {
        return activity.context;
    }

    public static QQNativeADLayout getQqNativeAd(WeChatActivity activity) {
        return activity.qqNativeAd;
    }

    public static void updateSelectedSize(WeChatActivity activity) {
        activity.computeSelectedSize();
    }

    public static void refreshTotal(WeChatActivity activity) {
        activity.updateTotalSize();
    }

    public static void displaySizeText(WeChatActivity activity, String filePath) {
        activity.showTrimmedSize(filePath);
    }

    public static void refreshCleanItemsFor(WeChatActivity activity) {
        activity.refreshCleanItems();
    }

    public static void onScanFinishedFor(WeChatActivity activity) {
        activity.onScanFinished();
    }

    public static void updatePhotoItemFor(WeChatActivity activity) {
        activity.updatePhotoItem();
    }

    public static void refreshVoiceAndVideoFor(WeChatActivity activity) {
        activity.refreshVoiceAndVideo();
    }

    public static void updateDownloadItemFor(WeChatActivity activity) {
        activity.updateDownloadItem();
    }

    public static void refreshVoiceItemFor(WeChatActivity activity) {
        activity.refreshVoiceItem();
    }

    public static void restoreCleanStateFor(WeChatActivity activity) {
        activity.restoreCleanState();
    }

    public static void showResultViewFor(WeChatActivity activity) {
        activity.showResultView();
    }

    public static Context getActivityContext(WeChatActivity activity) {
        return activity.context;
    }

    /**
     * 重绘图片item的界面
     **/
    private void updatePhotoItem() {
        // Like the other helpers for single categories, this one also replaces cleanableSize with
        // ScanManager's total but leaves the header text as it was.
        long photoSize = ScanManager.getInstance().getChatImgSum() + ScanManager.getInstance().getDocumentSum();
        photoItem.setDuration(photoSize);
        cleanableSize = ScanManager.getInstance().getTotalSize();
        updateImageUi();
    }

    /**重绘下载内存文件的文件**/
    private void updateDownloadItem() {
        // Re-reads the download size and redraws the file tile.
        long downloadSize = ScanManager.getInstance().getDownloadSum();
        downloadItem.setDuration(downloadSize);
        cleanableSize = ScanManager.getInstance().getTotalSize();
        updateFileUi();
    }

    /**
     * 刷新视频大小并重绘视频文件的界面
     **/
    private void refreshVoiceAndVideo() {
        // Re-reads the video size (chat and saved videos), then redraws the video tile from its
        // file lists.
        long videoSize = ScanManager.getInstance().getVideoSum() + ScanManager.getInstance().getOtherSum();
        videoItem.setDuration(videoSize);
        cleanableSize = ScanManager.getInstance().getTotalSize();
        updateVideoUi();
    }

    /**
     * 重绘语音item的界面
     **/
    private void refreshVoiceItem() {
        // Re-reads the voice size and redraws the voice tile.
        long voiceSize = ScanManager.getInstance().getVoiceSum();
        voiceItem.setDuration(voiceSize);
        cleanableSize = ScanManager.getInstance().getTotalSize();
        updateVoiceUi();
    }

    /**
     * 扫描完成后的动作
     * 重绘垃圾文件总大小，清理按钮， 加载效果
     **/
    private void onScanFinished() {
        // The loader is stopped and removed from layout. This also keeps the delayed start in
        // initListeners from starting it.
        loading_circle.stop();// 停止加载动画
        loading_circle.setVisibility(View.GONE);// View不可见

        // selectedSize is recomputed first, so the button label matches the checkboxes.
        computeSelectedSize();

        // Both conditions must hold. On the deep-clean entry scanFinished is still false, so the
        // button path always runs there.
        if (cleanableSize == 0 && scanFinished) {
            layoutBtn.setVisibility(View.GONE);
            showCleanResult();
        } else {
            resetBackground();
            updateCleanButton(true);
            layoutJunkList.setVisibility(View.VISIBLE);
            updateTotalSize();// 重绘控件

        }
    }

    @Override
    public void onADShow() {//展示
    }

    @Override
    public void onADExpose() {//曝光

    }

    @Override
    public void onReward() {//奖励
    }


    /**
     * 视频关闭
     */
    @Override
    public void onADClose() {//关闭
    }

    /**
     * 视频点击
     */
    @Override
    public void onADClick() {//点击
    }

    /**
     * 视频播放完成的回调
     */
    @Override
    public void onVideoComplete() {
    }


    /**
     * 广告加载完成后展示广告
     */
    @Override
    public void onADLoad() {
        // The video is shown as soon as it loads.
        qqAdLoaded = true;

        showQQRewardVideo();
    }

    private void showQQRewardVideo() {
        // 广告未展示过且未过期时才展示
        if (qqAdLoaded && !qqRewardVideoAd.hasShown()) {
            long currentTime = SystemClock.elapsedRealtime();
            // The video is shown only while there is more than a second before expiry, e.g. an
            // expire timestamp of 500,000 ms allows showing only while elapsedRealtime is below
            // 499,000. An ad that has already been shown is skipped.
            if (currentTime < qqRewardVideoAd.getExpireTimestamp() - 1000) {
                qqRewardVideoAd.showAD();
            }
        }
    }


    @Override
    public void onVideoCached() {
        qqVideoCached = true;
    }

    @Override
    public void onError(AdError error) {
        final String msg = String.format(Locale.getDefault(), "onError, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg());
        // A QQ reward error switches to the TT SDK, which loads a TT reward ad and shows it on
        // load.
        initTtAdSdk();
    }


    /**
     * 展示穿山甲的激励视频广告
     **/
    private void showTtRewardVideo() {
        TTRewardVideoAd ad = ttRewardVideoAd;
        // Shows the ad with context cast to Activity, then clears the field so the same ad object
        // is not shown twice.
        if (ad != null) {
            // 播放视频广告
            ad.showRewardVideoAd((Activity) context);
            ttRewardVideoAd = null;
        }
    }

    public static void showTtRewardFor(WeChatActivity activity) {
        activity.showTtRewardVideo();
    }

    /**
     * Read and written by the clean thread's UI callback and the rocket's end handler. Both run on
     * the UI thread.
     */
    public static boolean isRocketDone(WeChatActivity activity) {
        return activity.rocketDone;
    }

    public static boolean setRocketDone(WeChatActivity activity, boolean jump) {
        return activity.rocketDone = jump;
    }

    public static String getFilePathKey(WeChatActivity activity) {
        return activity.filePathKey;
    }

    public static TTRewardVideoAd setTtRewardAd(WeChatActivity activity, TTRewardVideoAd ad) {
        return activity.ttRewardVideoAd = ad;
    }

    public static TTRewardVideoAd getTtRewardAd(WeChatActivity activity) {
        return activity.ttRewardVideoAd;
    }

    public static boolean isDownloading(WeChatActivity activity) {
        return activity.downloading;
    }
}
