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
    private List<Fragment> firstPages; //the pages the pager first showed, by position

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
        // The lists are created on demand, so prepending still works after clear().
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        if (titles == null) {
            titles = new ArrayList<>();
        }
        fragments.add(0, fragment);
        titles.add(0, title);
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加fragment及标题
     */
    public void appendFragments(List<Fragment> frags, List<String> titles) {
        // The lists are created on demand, so appending works after clear() and without titles;
        // pages without a title get an empty one, so each new title stands at its own page.
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        if (this.titles == null) {
            this.titles = new ArrayList<>();
        }
        while (this.titles.size() < this.fragments.size()) {
            this.titles.add("");
        }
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

    /**
     * A page is found by its fragment: a replaced page is dropped, and one that a prepend moved
     * follows its fragment.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = fragments == null ? -1 : fragments.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    /**
     * The first pages keep their positions as ids, so a rebuilt screen finds its restored pages;
     * pages added later are keyed by their fragment, so a new fragment is never an old page's.
     */
    @Override
    public long getItemId(int position) {
        if (firstPages == null) {
            firstPages = new ArrayList<>(fragments);
        }
        Fragment fragment = getItem(position);
        int first = firstPages.indexOf(fragment);
        return first >= 0 ? first : firstPages.size() + (long) System.identityHashCode(fragment);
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
