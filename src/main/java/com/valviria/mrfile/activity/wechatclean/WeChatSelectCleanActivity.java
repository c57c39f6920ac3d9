/*
 * Shows the WeChat files that ScanManager collected for one scan type as tabbed pages, lets the
 * user check items, and deletes the checked files of the current page. initViews fills pages
 * according to the intent's scanType, builds the pager adapter over that shared list, and wires up
 * the check-all box and the delete button. Deletion runs on a worker thread in deleteChecked. It
 * posts the list cleanup to the UI thread and then reports back through messageHandler: first a
 * result toast that fades out, then a refresh of the buttons and the page. Each page is a Section
 * whose items are date or thumbnail groups built by classifyItems.
 */
package com.valviria.mrfile.activity.wechatclean;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.tencent.stat.StatService;
import com.valviria.mrfile.R;
import com.valviria.mrfile.adapter.WeChatFragmentAdapter;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.ui.PagerSlidingTabStrip;

import ad.model.AdDetail;
import ad.model.DrawableItem;
import ad.model.Section;

import app.core.base.handler.WeakHandler;
import app.config.ui.list.expandable.BaseItem;
import app.config.ui.list.expandable.ExpandableItem;
import app.shared.core.util.AudioPlayer;
import app.util.SizeFormatter;
import app.data.FileUtils;
import app.plugin.cache.ScanManager;
import app.plugin.cache.WeChatCacheCleaner;
import app.ui.dialog.ConfirmDialog2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * 微信清理文件选择界面。
 */
public class WeChatSelectCleanActivity extends BaseActivity {
    @Bind(R.id.pager)
    public ViewPager mViewPager;
    @Bind(R.id.indicator)
    public PagerSlidingTabStrip mIndicator;
    @Bind(R.id.btn_del)
    public Button mBtnDel;
    @Bind(R.id.check_all)
    public CheckBox mCheckAll;
    @Bind(R.id.clean_result_tip)
    public TextView mResultTip;
    @Bind(R.id.clean_result_toast)
    public LinearLayout mResultToast;

    public WeChatFragmentAdapter pagerAdapter;

    /**
     * These are the message codes for messageHandler. hideToastWhat fades the result toast,
     * showResultWhat shows the toast with the text in its "data" extra, and cleanDoneWhat
     * refreshes the page after a delete.
     */
    public final Integer hideToastWhat = 1;
    public final Integer showResultWhat = 2;
    public final Integer cleanDoneWhat = 3;
    /**
     * Holds one Section per tab, filled by applyScanType before the adapter is built. The
     * listeners and deleteChecked index this list by mViewPager.getCurrentItem(), so a list
     * position must equal its tab position.
     */
    public List<Section> pages = new ArrayList<>();

    /**
     * Holds the last fade started by hideViewDelayed, so that a later call can cancel it before
     * starting a new one.
     */
    public AlphaAnimation toastAnimation = null;
    public WeakHandler<WeChatSelectCleanActivity> messageHandler =
            new WeakHandler<WeChatSelectCleanActivity>(this) {
                @Override
                public void handleMessage(WeChatSelectCleanActivity owner, Message msg) {
                    // The codes form a chain. showResultWhat makes the toast visible and schedules
                    // hideToastWhat 1500 ms later, which then fades the toast over another 1500
                    // ms, so the text stays about 3 s in all.
                    if (msg.what == hideToastWhat) {
                        hideViewDelayed(mResultToast, 1500);
                    } else if (msg.what == showResultWhat) {
                        mResultTip.setText(msg.getData().getString("data"));
                        mResultToast.setVisibility(View.VISIBLE);
                        messageHandler.sendEmptyMessageDelayed(hideToastWhat, 1500);
                    } else if (msg.what == cleanDoneWhat) {
                        // This runs after every deleteChecked call, including one that caught an
                        // exception. It re-reads the current page's group count, so a page emptied
                        // by the delete leaves both controls disabled.
                        updateButtonStates();
                        pagerAdapter.resetPage(mViewPager.getCurrentItem());
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved bundle makes the base classes start without restored
        // state. Together with the empty onRestoreInstanceState below, each creation rebuilds its
        // pages from ScanManager.
        super.onCreate(null);
        setContentView(R.layout.activity_wechat_clean);
        initViews();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops AudioPlayer before the default key handling runs. onPause stops it as well,
        // which covers other ways of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AudioPlayer.stop();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        AudioPlayer.stop();
        super.onPause();
    }

    private void initViews() {
        // applyScanType must run first because it fills pages and uses mIndicator. An intent
        // without "scanType" falls back to SCAN_DOWNLOAD's code, which gives the single download
        // page.
        applyScanType(ScanManager.ScanType.fromCode(getIntent().getIntExtra("scanType",
                ScanManager.ScanType.SCAN_DOWNLOAD.getCode())));

        getToolbar().setBackgroundColor(getResources().getColor(R.color.wechat_green));
        mResultToast.setVisibility(View.GONE);
        // The fragment reports a selection change through this listener. The listener stores the
        // result in the current page's expanded flag, which doubles as the page's check-all state,
        // and mirrors it in the checkbox.
        pagerAdapter = new WeChatFragmentAdapter(getSupportFragmentManager(), this, pages, new WeChatSelectFragment.SelectionListener() {
            @Override
            public void onCheckedChanged(boolean allSelected) {
                pages.get(mViewPager.getCurrentItem()).setExpanded(allSelected);
                mCheckAll.setChecked(allSelected);
            }
        });
        // No scan type creates more than two pages, so a limit of 5 keeps every page's fragment
        // alive while the user swipes.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mViewPager);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each tab has its own items and its own expanded flag, so the buttons are
                // re-evaluated on every page switch.
                updateButtonStates();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box by this point. The handler flips the
                // page's flag, asks the adapter to show or hide that page, and then sets the box
                // from the flag so the two cannot drift apart.
                if (!pages.get(mViewPager.getCurrentItem()).isExpanded()) {
                    pages.get(mViewPager.getCurrentItem()).setExpanded(true);

                    pagerAdapter.showFragment(mViewPager.getCurrentItem());
                } else {
                    pages.get(mViewPager.getCurrentItem()).setExpanded(false);

                    pagerAdapter.hideFragment(mViewPager.getCurrentItem());
                }

                mCheckAll.setChecked(pages.get(mViewPager.getCurrentItem()).isExpanded());
            }
        });

        mBtnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checked child items count here. When none is checked, a toast is shown and
                // no dialog opens.
                if (!hasSelectedItems()) {
                    Toast.makeText(context,
                            getString(R.string.wechat_del_not_check),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                final ConfirmDialog2 dialog = new ConfirmDialog2(
                        context,
                        R.style.style_common_dialog,
                        context.getString(R.string.wechat_delete_dialog_title),
                        context.getString(R.string.wechat_delete_dialog_content));

                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both controls are disabled during the delete, so a second run cannot
                        // start on the same lists. The refresh triggered by cleanDoneWhat decides
                        // whether they come back.
                        mBtnDel.setEnabled(false);
                        mCheckAll.setEnabled(false);

                        // deleteChecked does file I/O, so it runs off the UI thread. The dialog is
                        // closed right after the thread starts, without waiting for it to finish.
                        new Thread() {
                            @Override
                            public void run() {
                                deleteChecked();
                            }
                        }.start();

                        dialog.cancel();
                    }
                });

                dialog.show();
            }
        });

        updateButtonStates();

        // 选中第一个有内容的页面，都没有内容时停在第一页
        if (pages.size() > 0) {
            Integer i = 0;
            Integer first = 0;
            for (Section page : pages) {
                if (page.getItems() != null && page.getItems().size() > 0) {
                    first = i;
                    break;
                }

                i++;
            }

            mViewPager.setCurrentItem(first);
        }
    }

    /**
     * Splits src into group headers added to dst: a thumbnail group first, then date groups from
     * today back to history. Each header's setTimestamp receives the sum of its children's
     * getStartTime values. A null src leaves dst untouched, an empty group is never added, and an
     * item that matches no branch is left out of every group.
     */
    private void classifyItems(List<AdDetail> src, List<BaseItem> dst) {
        if (src == null) {
            return;
        }

        // One header per bucket is created up front. Only the headers that receive children are
        // added to dst below.
        DrawableItem he = new DrawableItem(
                getString(R.string.wechat_filter_history), null, 0L);

        DrawableItem oy = new DrawableItem(
                getString(R.string.wechat_filter_year), null, 0L);

        DrawableItem om = new DrawableItem(
                getString(R.string.wechat_filter_month), null, 0L);

        DrawableItem w = new DrawableItem(
                getString(R.string.wechat_filter_week), null, 0L);

        DrawableItem y = new DrawableItem(
                getString(R.string.wechat_filter_yesterday), null, 0L);

        DrawableItem t = new DrawableItem(
                getString(R.string.wechat_filter_today), null, 0L);

        DrawableItem th = new DrawableItem(
                getString(R.string.wechat_filter_thumb), null, 0L);

        List<ExpandableItem> today = new ArrayList<>();
        List<ExpandableItem> yesterday = new ArrayList<>();
        List<ExpandableItem> week = new ArrayList<>();
        List<ExpandableItem> onemonth = new ArrayList<>();
        List<ExpandableItem> oneyear = new ArrayList<>();
        List<ExpandableItem> history = new ArrayList<>();
        List<ExpandableItem> thumb = new ArrayList<>();
        Long todaySize = 0L;
        Long yesterdaySize = 0L;
        Long weekSize = 0L;
        Long onemonthSize = 0L;
        Long oneyearSize = 0L;
        Long historySize = 0L;
        Long thumbSize = 0L;

        for (AdDetail item : src) {
            // Every item starts unchecked whenever the pages are built, so no earlier check state
            // carries over.
            item.checked = false;

            // The thumbnail test comes before the date buckets. A THUMB item, or an IMAGE item
            // whose source is ITEM_CHATVIDEO, goes to the thumbnail group whatever its getFormat
            // value.
            if (item.getType() == WeChatCacheCleaner.FileType.THUMB
                    || (item.getType() == WeChatCacheCleaner.FileType.IMAGE
                    && item.getSource() == WeChatCacheCleaner.CacheItem.ITEM_CHATVIDEO)) {
                thumb.add(item);
                thumbSize += item.getStartTime();
                item.setGroup(th);
            } else if (item.getFormat() == WeChatCacheCleaner.AgeBucket.TOADY) {
                today.add(item);
                todaySize += item.getStartTime();
                item.setGroup(t);
            } else if (item.getFormat() == WeChatCacheCleaner.AgeBucket.YESTERDAY) {
                yesterday.add(item);
                yesterdaySize += item.getStartTime();
                item.setGroup(y);
            } else if (item.getFormat() == WeChatCacheCleaner.AgeBucket.WEEK) {
                week.add(item);
                weekSize += item.getStartTime();
                item.setGroup(w);
            } else if (item.getFormat() == WeChatCacheCleaner.AgeBucket.MONTH) {
                onemonth.add(item);
                onemonthSize += item.getStartTime();
                item.setGroup(om);
            } else if (item.getFormat() == WeChatCacheCleaner.AgeBucket.YEAR) {
                oneyear.add(item);
                oneyearSize += item.getStartTime();
                item.setGroup(oy);
            } else if (item.getFormat() == WeChatCacheCleaner.AgeBucket.HISTORY) {
                history.add(item);
                historySize += item.getStartTime();
                item.setGroup(he);
            }
        }

        // The thumbnail group is added to dst first, so it sits at the top, but its expanded flag
        // is decided only at the end.
        if (thumb.size() > 0) {
            th.setTimestamp(thumbSize);
            th.setChildren(thumb);

            dst.add(th);
        }

        // expand stays true until the first non-empty date group, so only the newest date group
        // with items opens. For example, no items today but some from yesterday and some from this
        // week leaves yesterday expanded and week collapsed.
        boolean expand = true;
        if (today.size() > 0) {
            t.setTimestamp(todaySize);
            t.setChildren(today);
            t.expanded = true;

            dst.add(t);

            expand = false;
        }

        if (yesterday.size() > 0) {
            y.setTimestamp(yesterdaySize);
            y.setChildren(yesterday);
            y.expanded = expand;

            dst.add(y);

            expand = false;
        }

        if (week.size() > 0) {
            w.setTimestamp(weekSize);
            w.setChildren(week);
            w.expanded = expand;

            dst.add(w);

            expand = false;
        }

        if (onemonth.size() > 0) {
            om.setTimestamp(onemonthSize);
            om.setChildren(onemonth);
            om.expanded = expand;

            dst.add(om);

            expand = false;
        }

        if (oneyear.size() > 0) {
            oy.setTimestamp(oneyearSize);
            oy.setChildren(oneyear);
            oy.expanded = expand;

            dst.add(oy);

            expand = false;
        }

        if (history.size() > 0) {
            he.setTimestamp(historySize);
            he.setChildren(history);
            he.expanded = expand;

            dst.add(he);

            expand = false;
        }

        // The thumbnail group opens only when no date group was added, such as on a page that
        // holds nothing but thumbnails.
        if (thumb.size() > 0) {
            th.expanded = expand;
        }
    }

    /**
     * The image scan gets two tabs, both tagged SCAN_IMG: the chat image list first, then the
     * getDocumentFiles list. The order of the pages.add calls sets the tab order.
     */
    private void addImagePages() {
        Section section;
        List<BaseItem> items;

        {
            section = new Section();
            items = new ArrayList<>();
            classifyItems(ScanManager.getInstance().getChatImgFiles(), items);

            section.setSlot(ScanManager.ScanType.SCAN_IMG);
            section.setTitle(this.getString(R.string.wechat_img_select_chat));
            section.setItems(items);
            pages.add(section);
        }

        {
            section = new Section();
            items = new ArrayList<>();
            classifyItems(ScanManager.getInstance().getDocumentFiles(), items);

            section.setSlot(ScanManager.ScanType.SCAN_IMG);
            section.setTitle(this.getString(R.string.wechat_img_select_saveshoot));
            section.setItems(items);
            pages.add(section);
        }
    }

    /**
     * The video scan gets two tabs, both tagged SCAN_VIDEO: getVideoFiles first, then
     * getOtherFiles.
     */
    private void addVideoPages() {
        Section section;
        List<BaseItem> items;

        {
            section = new Section();
            items = new ArrayList<>();
            classifyItems(ScanManager.getInstance().getVideoFiles(), items);

            section.setSlot(ScanManager.ScanType.SCAN_VIDEO);
            section.setTitle(this.getString(R.string.wechat_video_select_chat));
            section.setItems(items);
            pages.add(section);
        }

        {
            section = new Section();
            items = new ArrayList<>();
            classifyItems(ScanManager.getInstance().getOtherFiles(), items);

            section.setSlot(ScanManager.ScanType.SCAN_VIDEO);
            section.setTitle(this.getString(R.string.wechat_video_select_saveshoot));
            section.setItems(items);
            pages.add(section);
        }
    }

    private void addVoicePages() {
        Section section;
        List<BaseItem> items;

        {
            section = new Section();
            items = new ArrayList<>();
            classifyItems(ScanManager.getInstance().getVoiceFiles(), items);

            section.setSlot(ScanManager.ScanType.SCAN_VOICE);
            section.setTitle(this.getString(R.string.wechat_voice));
            section.setItems(items);
            pages.add(section);
        }
    }

    private void addDownloadPage() {
        Section section;
        List<BaseItem> items;

        {
            section = new Section();
            items = new ArrayList<>();
            classifyItems(ScanManager.getInstance().getDownloadFiles(), items);

            section.setSlot(ScanManager.ScanType.SCAN_DOWNLOAD);
            section.setTitle(this.getString(R.string.wechat_download));
            section.setItems(items);
            pages.add(section);
        }
    }

    private void applyScanType(ScanManager.ScanType scanType) {
        switch (scanType) {
            case SCAN_IMG:
                setTitle(this.getString(R.string.wechat_img));
                addImagePages();
                break;
            case SCAN_VIDEO:
                setTitle(this.getString(R.string.wechat_video));
                addVideoPages();
                break;
            case SCAN_VOICE:
                setTitle(this.getString(R.string.wechat_voice));
                addVoicePages();

                // The voice and download scans each create a single page, so the tab strip is
                // hidden for them.
                mIndicator.setVisibility(View.GONE);
                break;
            case SCAN_DOWNLOAD:
                setTitle(this.getString(R.string.wechat_download));
                addDownloadPage();

                mIndicator.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current page. With a non-null item list, both controls are enabled only when the
     * list holds at least one group, and the box mirrors the page's expanded flag. A null list
     * disables both controls and unchecks the box.
     */
    private void updateButtonStates() {
        Section section =
                pages.get(mViewPager.getCurrentItem());

        if (section.getItems() != null) {
            mBtnDel.setEnabled(section.getItems().size() > 0);
            mCheckAll.setEnabled(section.getItems().size() > 0);
            mCheckAll.setChecked(section.isExpanded());
        } else {
            mBtnDel.setEnabled(false);
            mCheckAll.setEnabled(false);
            mCheckAll.setChecked(false);
        }
    }

    /**
     * Sets the flag on every group header and every child of the current page. The index check
     * skips the work when the pager's position is past the end of pages.
     */
    private void setCurrentPageChecked(boolean checked) {
        if (mViewPager.getCurrentItem() < pages.size()) {
            for (BaseItem group : pages.get(mViewPager.getCurrentItem()).getItems()) {
                group.checked = checked;

                for (ExpandableItem detail : group.getChildren()) {
                    detail.checked = checked;
                }
            }
        }
    }

    /**
     * Looks only at the children of the current page's groups. A checked group header with no
     * checked child does not count.
     */
    private boolean hasSelectedItems() {
        if (mViewPager.getCurrentItem() < pages.size()) {
            for (BaseItem group : pages.get(mViewPager.getCurrentItem()).getItems()) {
                for (ExpandableItem detail : group.getChildren()) {
                    if (detail.checked) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Runs on a worker thread. It deletes each checked item's file on the current page and marks
     * the item closed; the UI thread then removes the closed items and drops groups left empty.
     * The freed size is the sum of getStartTime over the deleted items.
     */
    private void deleteChecked() {
        try {
            if (mViewPager.getCurrentItem() < pages.size()) {
                Integer count = 0;
                Long size = 0L;
                // groups is the Section's own list, so the UI-thread pruning below changes the
                // list the page is built from.
                final List<BaseItem> groups = pages.get(mViewPager.getCurrentItem()).getItems();

                if (groups != null) {
                    Iterator<BaseItem> gt = groups.iterator();
                    while (gt.hasNext()) {
                        BaseItem group = gt.next();
                        List<ExpandableItem> details = group.getChildren();

                        if (details != null) {
                            Iterator<ExpandableItem> dt = details.iterator();
                            while (dt.hasNext()) {
                                ExpandableItem item = dt.next();
                                if (item.checked) {
                                    FileUtils.deleteFile((((AdDetail) item).getPlacement()));
                                    ((AdDetail) item).setClosed(true);

                                    // count and size cover only the items handled before any
                                    // exception. An exception skips the toast, but cleanDoneWhat
                                    // is still sent below.
                                    count++;
                                    size += ((AdDetail) item).getStartTime();
                                }
                            }
                        }
                    }

                    // The page draws these lists on the UI thread, so the closed items and the
                    // groups left empty are removed there, before cleanDoneWhat refreshes it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Iterator<BaseItem> gt = groups.iterator();
                            while (gt.hasNext()) {
                                List<ExpandableItem> details = gt.next().getChildren();

                                if (details != null) {
                                    Iterator<ExpandableItem> dt = details.iterator();
                                    while (dt.hasNext()) {
                                        if (((AdDetail) dt.next()).isClosed()) {
                                            dt.remove();
                                        }
                                    }

                                    // A group is dropped only when its child list exists and is
                                    // now empty. A group with a null child list stays.
                                    if (details.size() <= 0) {
                                        gt.remove();
                                    }
                                }
                            }
                        }
                    });
                }

                // Recomputed after deletion so that ScanManager's totals no longer include the
                // deleted items.
                ScanManager.getInstance().recalculateSums();

                // No toast is shown when nothing was checked at the time of the run.
                if (count > 0) {
                    // For example, two deleted items with getStartTime 1024 and 2048 give a size
                    // of 3072, which SizeFormatter formats, and a count of 2.
                    String toast = String.format(getString(R.string.wechat_clean_toast),
                            SizeFormatter.formatSize(size),
                            count);

                    if (pages.get(mViewPager.getCurrentItem()) != null) {
                        String.format(
                                getString(R.string.ga_wechat_child),
                                pages.get(mViewPager.getCurrentItem()).getTitle());

                        Properties properties = new Properties();
                        properties.setProperty("fragment", pages.get(mViewPager.getCurrentItem()).getTitle());
                        // clean_size is reported in whole kilobytes by integer division. A size of
                        // 3072 sends "3", and anything under 1024 sends "0".
                        properties.setProperty("clean_size", "" + size / 1024);

                        StatService.trackCustomKVEvent(
                                this,
                                "wechat_clean_sub_do_clean",
                                properties);
                    }

                    // The toast text travels in the message's "data" extra and is shown by the
                    // handler, not from this worker thread.
                    Message message = new Message();
                    message.what = showResultWhat;
                    Bundle data = new Bundle();
                    data.putString("data", toast);
                    message.setData(data);
                    messageHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This send sits outside the try block, so the refresh happens even when the delete failed
        // partway.
        messageHandler.sendEmptyMessage(cleanDoneWhat);
    }

    /**
     * Fades the view from opaque to transparent over delay ms, then sets it INVISIBLE. The view
     * keeps its layout space, unlike the GONE set in initViews. A null view or a negative delay
     * does nothing.
     */
    public void hideViewDelayed(final View view, int delay) {
        if (view == null || delay < 0) {
            return;
        }

        // A fade that is still running is canceled before the new one replaces it in
        // toastAnimation.
        if (toastAnimation != null) {
            toastAnimation.cancel();
        }

        toastAnimation = new AlphaAnimation(1.0f, 0.0f);

        toastAnimation.setDuration(delay);
        // With fillAfter false, the alpha resets when the fade ends. The INVISIBLE set in
        // onAnimationEnd is what keeps the view hidden, and the next VISIBLE shows it fully
        // opaque.
        toastAnimation.setFillAfter(false);
        toastAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(toastAnimation);
    }
}
