/*
 * Lets the user collect files across tabbed pages and send them on. addSelectedFile and
 * removeSelectedFile keep selectedPaths and selectedSize in step and refresh the button and size
 * text through updateSummary. The select button, enabled only while paths exist, hands the list to
 * ConnectListActivity and closes this screen.
 */
package com.valviria.mrfile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.valviria.mrfile.R;
import com.valviria.mrfile.adapter.FileSelectAdapter;
import com.valviria.mrfile.base.BaseActivity;
import com.valviria.mrfile.ui.PagerSlidingTabStrip;

import app.util.Analytics;

import app.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class FileSelectActivity extends BaseActivity {
    @Bind(R.id.pager)
    public ViewPager mViewPager;
    @Bind(R.id.indicator)
    public PagerSlidingTabStrip mIndicator;
    @Bind(R.id.btnSelect)
    public Button mBtnSelect;
    @Bind(R.id.txtSelect)
    public TextView mTextSelect;
    /**
     * Created as an ArrayList in initSelectedPaths, which the cast in the click handler relies on;
     * duplicate paths are allowed.
     */
    public List<String> selectedPaths;

    public long selectedSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_select);
        initSelectedPaths();
        setupViews();
    }

    private void initSelectedPaths() {
        selectedPaths = new ArrayList<>();
    }

    private void setupViews() {
        updateSummary();
        mBtnSelect.setEnabled(false);
        FileSelectAdapter adapter = new FileSelectAdapter(getSupportFragmentManager(),this);
        // Keeps up to five pages on each side of the current one alive, so their fragments are not
        // torn down while swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        mBtnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPaths.size() > 0) {
                    Analytics.getInstance().trackEvent(getApplicationContext(), 250030);
                    Intent intent = new Intent(FileSelectActivity.this, ConnectListActivity.class);
                    intent.putStringArrayListExtra("filePaths", (ArrayList<String>) selectedPaths);
                    intent.putExtra("isInAppSend", true);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void updateSummary() {
        String formatter = String.format(getString(R.string.select_send), "" + selectedPaths.size());
        mBtnSelect.setText(formatter);

        String size = SizeFormatter.formatSize(selectedSize);
        formatter = String.format(getString(R.string.select_default), size);
        mTextSelect.setText(formatter);
    }

    public void addSelectedFile(String path, long size) {
        selectedPaths.add(path);
        selectedSize += size;
        updateSummary();
        mBtnSelect.setEnabled(true);
    }

    public void removeSelectedFile(String path, long size) {
        // Only the first matching path is removed. The loop stops at once because removing inside
        // a for-each would fail on the next step. The size is subtracted even when no path
        // matched. Example: adding a at 100 and b at 50 gives 2 files and 150; removing a at 100
        // leaves 1 and 50.
        for (String selected : selectedPaths) {
            if (selected.equals(path)) {
                selectedPaths.remove(selected);
                break;
            }
        }
        if (selectedPaths.size() == 0) {
            mBtnSelect.setEnabled(false);
        }
        selectedSize -= size;
        updateSummary();
    }
}
