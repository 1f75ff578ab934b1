/*
 * Builds a tab strip and pager for this fragment's configured page. GdtConfigProvider loads the
 * child fragments and their page configs, and the callback wires them to the pager and tabs and
 * then selects the given position.
 */
package com.ixrerel.hoori.index.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.base.BaseCompatFragment;
import com.ixrerel.hoori.index.adapter.FragmentsPagerAdapter;
import com.ixrerel.hoori.index.entity.ConfigPageBean;

import java.util.ArrayList;
import java.util.List;

import lib.main.core.config.GdtConfigProvider;

/** A page of tabs: its son pages in a pager. */
public abstract class ContentTabFragment extends BaseCompatFragment<Void> {

    @Override
    public int getLayoutId() {
        return R.layout.huoyui_fragment_content_tab;
    }

    @Override
    public void initViews() {
        GdtConfigProvider.getInstance().loadPages(GdtConfigProvider.getPage(this), new GdtConfigProvider.OnPagesLoadedListener() {
            @Override
            public void onPagesLoaded(List<Fragment> fragments, List<ConfigPageBean> pages, int position) {
                List<String> titles = new ArrayList<>();
                // Titles follow the order of the pages, so they line up with the fragments by
                // index.
                for (ConfigPageBean page : pages) {
                    titles.add(page.getText());
                }
                ViewPager pager = (ViewPager) findViewById(R.id.content_pager);
                // Uses the child fragment manager because these pages live inside this fragment.
                pager.setAdapter(new FragmentsPagerAdapter(getChildFragmentManager(), fragments, titles));
                // Keeps every tab alive; e.g. 4 tabs give a limit of 4, and the limit never drops
                // below 1.
                pager.setOffscreenPageLimit(Math.max(1, fragments.size()));
                ((TabLayout) findViewById(R.id.content_tabs)).setupWithViewPager(pager);
                // Set after setupWithViewPager, so the tab strip follows the selection.
                pager.setCurrentItem(position);
            }
        });
    }
}
