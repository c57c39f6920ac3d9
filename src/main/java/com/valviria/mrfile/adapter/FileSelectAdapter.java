/*
 * Supplies four pager tabs, photo, music, document and app, in that order; the page count comes
 * from the title array and getItem builds a new fragment for each requested position. The music,
 * document and app fragments are kept in fields, each holding the most recently created instance,
 * since the pager may destroy and recreate pages.
 */
package com.valviria.mrfile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.valviria.mrfile.R;
import com.valviria.mrfile.activity.fileselect.SelectAPPFragment;
import com.valviria.mrfile.activity.fileselect.SelectDocFragment;
import com.valviria.mrfile.activity.fileselect.SelectFileFragment;
import com.valviria.mrfile.activity.fileselect.SelectMusicFragment;
import com.valviria.mrfile.activity.fileselect.SelectPhotoFragment;

/**
 * 文件选择适配器
 */

public class FileSelectAdapter extends FragmentStatePagerAdapter {

    public String[] titles;
    public Context context;
    public SelectFileFragment docFragment;
    public SelectFileFragment musicFragment;
    public SelectFileFragment appFragment;

    public FileSelectAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        loadTitles();
    }

    private void loadTitles() {
        // The title order must match the case order in getItem; position 2 is titled select_pdf
        // and shows the document fragment.
        titles = new String[]{context.getString(R.string.select_photo), context.getString(R.string.select_music), context.getString(R.string.select_pdf), context.getString(R.string.select_app)};
    }


    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 return null.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new SelectPhotoFragment();
                break;
            case 1:
                // Replaced each time the pager asks for this page again, so the field always
                // refers to the latest fragment for position 1.
                musicFragment = new SelectMusicFragment();
                musicFragment.setFileType(3);
                fragment = musicFragment;
                break;
            case 2:
                docFragment = new SelectDocFragment();
                docFragment.setFileType(2);
                fragment = docFragment;
                break;
            case 3:
                appFragment = new SelectAPPFragment();
                appFragment.setFileType(1);
                fragment = appFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException for positions outside 0 to 3.
        return titles[position];
    }
}
