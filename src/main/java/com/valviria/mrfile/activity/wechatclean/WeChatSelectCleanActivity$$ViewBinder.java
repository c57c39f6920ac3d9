/*
 * Binds the six views of the clean-selection screen into the activity's public fields, and clears
 * them again on unbind. Each findRequiredView call fails with an error if the id is missing from
 * the source. castView fails if the view is not of the expected type. The quoted field name is
 * only used in those error messages. The fields must stay non-private so that this class can
 * assign them.
 */
package com.valviria.mrfile.activity.wechatclean;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.PagerSlidingTabStrip;

/**
 * 微信清理文件选择界面的视图绑定（由 ButterKnife 生成）。
 */
public class WeChatSelectCleanActivity$$ViewBinder<T extends WeChatSelectCleanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    @SuppressWarnings("unchecked")
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'mViewPager'"), R.id.pager, "field 'mViewPager'");
        target.mIndicator = (PagerSlidingTabStrip) finder.castView((View) finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'"), R.id.indicator, "field 'mIndicator'");
        target.mBtnDel = (Button) finder.castView((View) finder.findRequiredView(source, R.id.btn_del, "field 'mBtnDel'"), R.id.btn_del, "field 'mBtnDel'");
        target.mCheckAll = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.check_all, "field 'mCheckAll'"), R.id.check_all, "field 'mCheckAll'");
        target.mResultTip = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.clean_result_tip, "field 'mResultTip'"), R.id.clean_result_tip, "field 'mResultTip'");
        target.mResultToast = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.clean_result_toast, "field 'mResultToast'"), R.id.clean_result_toast, "field 'mResultToast'");
    }

    @Override
    public void unbind(T target) {
        // unbind clears the same six fields that bind sets, so the activity stops holding its
        // views. Any field added to bind must also be nulled here.
        target.mViewPager = null;
        target.mIndicator = null;
        target.mBtnDel = null;
        target.mCheckAll = null;
        target.mResultTip = null;
        target.mResultToast = null;
    }
}
