/*
 * Keeps the backend's AppConfigBean behind a lazily created singleton and turns a parent page's
 * son pages into tab fragments. Each fragment carries its page as a string argument that getPage
 * later parses back with Gson. The listener receives the fragments, the pages and the clamped
 * start index in one call.
 */
package lib.main.core.config;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.ixrerel.hoori.game.ui.fragment.IndexGamesFragment;
import com.ixrerel.hoori.index.entity.ConfigPageBean;
import com.ixrerel.hoori.index.ui.fragment.IndexImageFragment;
import com.ixrerel.hoori.index.ui.fragment.IndexVideo2Fragment;
import com.ixrerel.hoori.index.ui.fragment.IndexVideoFragment;
import com.ixrerel.hoori.index.ui.fragment.MineFragment;
import com.ixrerel.hoori.index.ui.fragment.PositionFragment;
import com.ixrerel.hoori.index.ui.fragment.Tab1ContentFragment;
import com.ixrerel.hoori.index.ui.fragment.Tab2ContentFragment;
import com.ixrerel.hoori.index.ui.fragment.UnkonwFragment;
import com.ixrerel.hoori.user.entity.AppConfigBean;

import java.util.ArrayList;
import java.util.List;

import common.util.core.tools.AppUtils;

/** Holds the app config the backend served; an empty one until it arrives. */
public class GdtConfigProvider {

    private static volatile GdtConfigProvider instance;

    /**
     * Starts as an empty bean, so getConfig never returns null, even before the backend answers.
     */
    private AppConfigBean config = new AppConfigBean();

    public static GdtConfigProvider getInstance() {
        if (instance == null) {
            synchronized (GdtConfigProvider.class) {
                if (instance == null) {
                    instance = new GdtConfigProvider();
                }
            }
        }
        return instance;
    }

    public AppConfigBean getConfig() {
        return config;
    }

    public void setConfig(AppConfigBean config) {
        // A null config resets to an empty bean, which keeps the non-null rule.
        this.config = config == null ? new AppConfigBean() : config;
    }

    /** The argument under which each page fragment gets its page as JSON. */
    public static final String ARG_PAGE = "page";

    public static ConfigPageBean getPage(Fragment fragment) {
        Bundle args = fragment.getArguments();
        // Gson returns null for a null JSON string, so a missing "page" argument also falls
        // through to the empty bean, just as missing arguments do.
        ConfigPageBean page = args == null ? null : new Gson().fromJson(args.getString(ARG_PAGE), ConfigPageBean.class);
        return page == null ? new ConfigPageBean() : page;
    }

    /** One fragment per son page of pageBean, by page id, and the start page from show_index. */
    public void loadPages(ConfigPageBean pageBean, OnPagesLoadedListener listener) {
        // A null son list is treated as empty, which yields no fragments and position 0.
        List<ConfigPageBean> pages = pageBean.getSon_page() == null ? new ArrayList<ConfigPageBean>() : pageBean.getSon_page();
        List<Fragment> fragments = new ArrayList<>();
        for (ConfigPageBean page : pages) {
            // fragments.size() is the index this page will take in the list, read before the page
            // is added.
            Fragment fragment = createPage(page.getId(), fragments.size());
            // Arguments already set by a factory such as newInstance are kept and extended rather
            // than replaced.
            Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
            args.putString(ARG_PAGE, page.toString());
            fragment.setArguments(args);
            fragments.add(fragment);
        }
        // Clamps show_index into the list. With 3 pages, "5" gives min(5, 2) = 2 and "-1" gives 0.
        // With no pages, min(x, -1) = -1 and the max turns it into 0.
        int position = Math.max(0, Math.min(AppUtils.getInstance().parseInt(pageBean.getShow_index()), pages.size() - 1));
        listener.onPagesLoaded(fragments, pages, position);
    }

    private Fragment createPage(String id, int index) {
        // String.valueOf turns a null id into "null", which reaches default instead of throwing in
        // the string switch.
        switch (String.valueOf(id)) {
            case "1":
                return new Tab2ContentFragment();
            case "2":
                return new MineFragment();
            case "11":
                return new Tab1ContentFragment();
            case "12":
                return IndexGamesFragment.newInstance(index);
            case "111":
                return new PositionFragment();
            case "112":
                return new IndexVideoFragment();
            case "113":
                return new IndexImageFragment();
            case "114":
                return new IndexVideo2Fragment();
            default:
                // Any id not listed gets UnkonwFragment, so an unexpected id still produces a tab.
                return new UnkonwFragment();
        }
    }

    public interface OnPagesLoadedListener {
        void onPagesLoaded(List<Fragment> fragments, List<ConfigPageBean> pages, int position);
    }
}
