/*
 * A full-screen image browser that reads a list of image strings ("ImgUrls") and a start index
 * ("Position") from the intent. It shows the images in a swipeable pager that opens at that index,
 * with the toolbar tinted green.
 */
package com.valviria.mrfile.activity.wechatclean;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.valviria.mrfile.R;
import com.valviria.mrfile.adapter.PhotoBrowsePagerAdapter;
import com.valviria.mrfile.base.BaseActivity;

import java.util.List;

public class WeChatImgViewActivity extends BaseActivity {

    public int position;
    public List<String> imageUrls;
    public ViewPager pager;

    private void initPager() {
        position = getIntent().getIntExtra("Position", 0);
        imageUrls = getIntent().getStringArrayListExtra("ImgUrls");

        // A start index at or past the end of the list falls back to the first image. For example,
        // Position 5 with 3 entries opens image 0.
        if (position >= imageUrls.size()) {
            position = 0;
        }

        pager = (ViewPager) this.findViewById(R.id.view_pager);
        // Keeps two pages loaded on each side of the current one.
        pager.setOffscreenPageLimit(2);
        PhotoBrowsePagerAdapter adapter = new PhotoBrowsePagerAdapter(
                this,
                imageUrls);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_view);
        getToolbar().setBackgroundColor(getResources().getColor(R.color.wechat_green));
        initPager();
    }
}
