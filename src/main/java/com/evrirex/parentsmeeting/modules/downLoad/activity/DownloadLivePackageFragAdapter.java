/*
 * Pages through a prebuilt list of fragments by position, taking tab titles from a parallel list
 * of names.
 */
package com.evrirex.parentsmeeting.modules.downLoad.activity;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 离线下载打包公开课
 */
public class DownloadLivePackageFragAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> names;

    public DownloadLivePackageFragAdapter(FragmentManager fm, List<Fragment> fragments, List<String> names) {
        super(fm);
        this.mFragments = fragments;
        this.names = names;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to 课程 when names is null or empty, or when the entry at this position is
        // empty.
        if (names == null || names.size() == 0) {
            return "课程";
        }
        if (TextUtils.isEmpty(names.get(position))) {
            return "课程";
        }
        return names.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
