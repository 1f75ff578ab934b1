package com.ixrerel.hoori.index.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 碎片Fragment适配器
 */
public class FragmentsPagerAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments; //fragment列表
    public List<String> titles; //标题列表

    /**
     * With this constructor titles stay null, so getPageTitle returns "" for every page.
     */
    public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * 往第一个位置添加fragment
     */
    public void prependFragment(Fragment fragment, String title) {
        // The list is created on demand, so prepending still works after clear().
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(0, fragment);
    }

    /**
     * 在末尾追加fragment及标题
     */
    public void appendFragments(List<Fragment> frags, List<String> titles) {
        for (Fragment item : frags) {
            this.fragments.add(item);
        }
        for (String item : titles) {
            this.titles.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取mimeType
     */
    public String getMimeType(File file) {
        String name = file.getName();
        // Takes the text after the last dot, lowercased: "photo.JPG" gives "jpg". With no dot,
        // lastIndexOf is -1 and the whole name is used, so "README" gives "readme".
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    public void clear() {
        if (fragments != null) {
            fragments.clear();
        }
        // After clear both lists are null; getCount then reports 0 and getItem returns null.
        fragments = null;
        if (titles != null) {
            titles.clear();
        }
        titles = null;
        notifyDataSetChanged();
    }

    public void setData(List<Fragment> frags, List<String> titles) {
        // The previous list is emptied before it is replaced, so a caller still holding it sees it
        // empty.
        if (fragments != null) {
            fragments.clear();
        }
        fragments = frags;

        if (this.titles != null) {
            this.titles.clear();
        }
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position returns null instead of throwing.
        return fragments != null && fragments.size() > position ? fragments.get(position) : null;
    }

    public FragmentsPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        if (this.titles != null) {
            this.titles.clear();
        }
        this.titles = new ArrayList<>();
        for (String item : titles) {
            this.titles.add(item);
        }
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A page without a title gets an empty string.
        return titles != null && titles.size() > position ? titles.get(position) : "";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
