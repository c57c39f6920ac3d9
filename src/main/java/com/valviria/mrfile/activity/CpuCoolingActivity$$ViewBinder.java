/*
 * Fills the public view fields of the CPU cooling screen from its layout and clears them again.
 * bind looks up each of the eleven views by resource id in the given source and casts it to the
 * field's declared type. unbind sets the same eleven fields back to null, so the two methods must
 * list the same fields.
 */
package com.valviria.mrfile.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.cpucooling.CpuCoolingLayout;
import com.valviria.mrfile.activity.cpucooling.CpuScanLayout;
import com.valviria.mrfile.ui.expandable.PinnedHeaderExpandableListView;

/**
 * The type bound T lets one binder serve CpuCoolingActivity and any subclass, writing straight
 * into its public fields.
 */
public class CpuCoolingActivity$$ViewBinder<T extends CpuCoolingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // findRequiredView throws, naming the field description, when the id is absent from the
    // source. castView throws the same way when the found view is not the expected class. So a
    // layout change that drops or retypes a view fails here at bind time rather than as a later
    // null.
    target.tv_CpuTemperature = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cpu_temperature, "field 'tv_CpuTemperature'"), R.id.tv_cpu_temperature, "field 'tv_CpuTemperature'");
    target.tv_CpuStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cpu_status, "field 'tv_CpuStatus'"), R.id.tv_cpu_status, "field 'tv_CpuStatus'");
    target.tv_no_cooling_process = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_no_cooling_process, "field 'tv_no_cooling_process'"), R.id.tv_no_cooling_process, "field 'tv_no_cooling_process'");
    target.cooling_btn = (Button) finder.castView((View) finder.findRequiredView(source, R.id.cooling_button, "field 'cooling_btn'"), R.id.cooling_button, "field 'cooling_btn'");
    target.rl_cpu_temperature = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_cpu_temperature, "field 'rl_cpu_temperature'"), R.id.rl_cpu_temperature, "field 'rl_cpu_temperature'");
    target.rl_cpu_scan = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_cpu_scan, "field 'rl_cpu_scan'"), R.id.rl_cpu_scan, "field 'rl_cpu_scan'");
    target.rl_cpu_cooling_result = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_cpu_cooling_result, "field 'rl_cpu_cooling_result'"), R.id.rl_cpu_cooling_result, "field 'rl_cpu_cooling_result'");
    target.ll_cooling_list = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_cooling_list, "field 'll_cooling_list'"), R.id.ll_cooling_list, "field 'll_cooling_list'");
    target.expandableListView = (PinnedHeaderExpandableListView) finder.castView((View) finder.findRequiredView(source, R.id.expandablelist, "field 'expandableListView'"), R.id.expandablelist, "field 'expandableListView'");
    target.cpuScanLayout = (CpuScanLayout) finder.castView((View) finder.findRequiredView(source, R.id.cpu_scan_layout, "field 'cpuScanLayout'"), R.id.cpu_scan_layout, "field 'cpuScanLayout'");
    target.cpuCoolingLayout = (CpuCoolingLayout) finder.castView((View) finder.findRequiredView(source, R.id.cpu_cooling_layout, "field 'cpuCoolingLayout'"), R.id.cpu_cooling_layout, "field 'cpuCoolingLayout'");
  }

  @Override
  public void unbind(T target) {
    // Dropping each reference stops the target holding its views; code that touches these fields
    // after unbind will see null.
    target.tv_CpuTemperature = null;
    target.tv_CpuStatus = null;
    target.tv_no_cooling_process = null;
    target.cooling_btn = null;
    target.rl_cpu_temperature = null;
    target.rl_cpu_scan = null;
    target.rl_cpu_cooling_result = null;
    target.ll_cooling_list = null;
    target.expandableListView = null;
    target.cpuScanLayout = null;
    target.cpuCoolingLayout = null;
  }
}
