/*
 * Horizontal bar built in code: a TabLayout takes all leftover width through weight 1, and a fixed
 * 48dp square user button sits to its right, hidden until setUserButton shows it. Callers take the
 * TabLayout to wire it up and then call setTabs to relabel the existing tabs from the page list.
 */
package com.ixrerel.hoori.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.index.entity.ConfigPageBean;

import java.util.List;

/**
 * The main screen's tab bar: the page tabs and, on the right, the user button.
 */
public class MainTabLayoutView extends LinearLayout {

    private final TabLayout tabLayout;
    private final ImageView userButton;

    public MainTabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        tabLayout = new TabLayout(context);
        // Zero width with weight 1 makes the tabs fill whatever width the button leaves.
        addView(tabLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        userButton = new ImageView(context);
        userButton.setImageResource(R.drawable.huoyui_ic_user);
        userButton.setScaleType(ImageView.ScaleType.CENTER);
        userButton.setVisibility(GONE);
        // 48dp in pixels, e.g. 144 px at density 3.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(userButton, new LayoutParams(size, size));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void setUserButton(boolean show, OnClickListener listener) {
        userButton.setVisibility(show ? VISIBLE : GONE);
        // The listener is set even when the button is hidden, and passing null clears it.
        userButton.setOnClickListener(listener);
    }

    /**
     * Names the tabs after the pages. The tab at position, the start tab, is selected by the
     * caller's ViewPager.setCurrentItem, so that its page listener hears the start position.
     */
    public void setTabs(List<ConfigPageBean> pages, int position) {
        // Bounded by both counts: extra pages get no tab and extra tabs keep their old text. Tabs
        // are never created here, so they must already exist when this is called.
        for (int i = 0; i < pages.size() && i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setText(pages.get(i).getText());
        }
    }
}
