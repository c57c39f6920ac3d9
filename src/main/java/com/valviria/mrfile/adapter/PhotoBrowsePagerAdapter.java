/*
 * Supplies ViewPager pages for browsing a list of image paths, one page per path. instantiateItem
 * inflates the img_browse layout, tags its PhotoView with the path, starts a Glide load and adds
 * the page to the container. The returned page view is itself the page key, which isViewFromObject
 * compares by identity and destroyItem removes from the container.
 */
package com.valviria.mrfile.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valviria.mrfile.R;
import com.valviria.mrfile.ui.photoview.PhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.core.common.ui.photoview.PhotoTapListener;
import app.core.common.ui.photoview.ViewTapListener;

import java.util.List;

public class PhotoBrowsePagerAdapter extends PagerAdapter {
    public Context context;
    public List<String> paths;

    public PhotoBrowsePagerAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count follows the list size on every call, so paths must not be null.
        return paths.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final  String path=paths.get(position);
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.img_browse, null);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.img_plan);
        photoView.setTag(path);
        // Glide delivers into a SimpleTarget that sets the drawable on the captured PhotoView once
        // decoding finishes; the wechat_gray placeholder is set on the request.
        Glide.with(context).load(paths.get(position)).placeholder(R.mipmap.wechat_gray).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                photoView.setImageDrawable(resource);
            }
        });
        ((ViewPager) container).addView(view);
        photoView.setOnPhotoTapListener(new PhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {

            }
        });
        photoView.setOnViewTapListener(new ViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {

            }
        });
        // The root layout is the page key; destroyItem casts it back to a View and
        // isViewFromObject matches it by identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
