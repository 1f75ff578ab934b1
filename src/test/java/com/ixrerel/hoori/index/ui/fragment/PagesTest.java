/*
 * Covers GdtConfigProvider.loadPages, which maps each son page id in a ConfigPageBean to a
 * fragment class. It reports the fragments, the pages and a start position to an
 * OnPagesLoadedListener. The file also tests the media list fragments that load from the
 * BackendServer, the content tab fragment and the user screen's my-games link. show attaches a
 * fragment to a new FragmentActivity, with its page JSON under ARG_PAGE, and commits at once, so
 * its views exist when it returns.
 */
package com.ixrerel.hoori.index.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.view.widget.AdDrawVideoLayout;
import com.ixrerel.hoori.game.ui.activity.MyGamesActivity;
import com.ixrerel.hoori.game.ui.fragment.IndexGamesFragment;
import com.ixrerel.hoori.index.entity.ConfigPageBean;
import com.ixrerel.hoori.index.entity.MediaInfo;
import com.ixrerel.hoori.user.activity.UserIndexActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import lib.main.core.config.GdtConfigProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private final List<Object> result = new ArrayList<>();
    /**
     * The listener appends fragments, pages and position in that order, so tests read them back at
     * indexes 0, 1 and 2.
     */
    private final GdtConfigProvider.OnPagesLoadedListener collect = new GdtConfigProvider.OnPagesLoadedListener() {
        @Override
        public void onPagesLoaded(List<Fragment> fragments, List<ConfigPageBean> pages, int position) {
            result.add(fragments);
            result.add(pages);
            result.add(position);
        }
    };

    private static ConfigPageBean page(String json) {
        return new Gson().fromJson(json, ConfigPageBean.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loadPagesBuildsFragmentsByIdWithStartPosition() {
        // As the expected array traces, ids 1, 2, 11, 12, 111, 112, 113 and 114 each give their
        // own fragment class, and the unknown id 99 gives UnkonwFragment.
        GdtConfigProvider.getInstance().loadPages(page("{show_index:'9',son_page:[{id:'1',text:'发现'},{id:'2'},{id:'11'},"
                + "{id:'12'},{id:'111'},{id:'112'},{id:'113',text:'图片'},{id:'114'},{id:'99'}]}"), collect);
        List<Fragment> fragments = (List<Fragment>) result.get(0);
        Class<?>[] expected = {Tab2ContentFragment.class, MineFragment.class, Tab1ContentFragment.class, IndexGamesFragment.class,
                PositionFragment.class, IndexVideoFragment.class, IndexImageFragment.class, IndexVideo2Fragment.class, UnkonwFragment.class};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], fragments.get(i).getClass());
        }
        assertEquals("图片", ((List<ConfigPageBean>) result.get(1)).get(6).getText());
        // getPage reads back the page a fragment was built from, so each fragment carries its own
        // ConfigPageBean.
        assertEquals("113", GdtConfigProvider.getPage(fragments.get(6)).getId());
        // show_index 9 over nine pages reports position 8; below, show_index 1 with no son pages
        // gives an empty list and position 0.
        assertEquals(8, result.get(2));

        result.clear();
        GdtConfigProvider.getInstance().loadPages(page("{show_index:'1'}"), collect);
        assertTrue(((List<?>) result.get(0)).isEmpty());
        assertEquals(0, result.get(2));
    }

    @Test
    public void mediaPageListsItemsWithAdRowsAndRefreshes() throws Exception {
        BackendServer.ensureStarted();
        MediaListFragment fragment = show(new IndexVideoFragment(), "{id:'112'}");
        RecyclerView list = (RecyclerView) fragment.findViewById(R.id.recycler_view);
        @SuppressWarnings("unchecked")
        final BaseQuickAdapter<MediaInfo, ?> adapter = (BaseQuickAdapter<MediaInfo, ?>) list.getAdapter();
        // The first page served for this fragment holds ten items.
        Wait.until(() -> adapter.getData().size() == 10, 5000);

        int adRows = 0;
        for (int i = 0; i < 10; i++) {
            // A row is an ad when its detail_ad_code is non-empty; its view type must then create
            // an AdDrawVideoLayout, and every other row's type must not.
            boolean ad = !TextUtils.isEmpty(adapter.getData().get(i).getDetail_ad_code());
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            assertEquals(ad, holder.itemView instanceof AdDrawVideoLayout);
            adRows += ad ? 1 : 0;
        }
        // At least one ad row is required, or the loop above could pass without ever checking the
        // ad view type.
        assertTrue(adRows > 0);

        // Emptying the data first makes the wait after refresh see ten items that were loaded
        // again, not the old ones.
        adapter.setNewData(null);
        fragment.refresh();
        Wait.until(() -> adapter.getData().size() == 10, 5000);
    }

    @Test
    public void mediaPageFailureShowsErrorView() throws Exception {
        BackendServer.ensureStarted();
        // Page id 0 makes the load fail, so the wait is for the error view to become visible.
        View error = show(new IndexImageFragment(), "{id:'0'}").findViewById(R.id.view_data);
        Wait.until(() -> error.getVisibility() == View.VISIBLE, 5000);
    }

    @Test
    public void contentTabShowsSonPagesAndUserPageOpensMyGames() {
        // show_index 1 opens on the second son page, whose tab reads B.
        Tab1ContentFragment tabs = show(new Tab1ContentFragment(), "{id:'11',show_index:'1',son_page:[{id:'99',text:'A'},{id:'2',text:'B'}]}");
        assertEquals("B", ((TabLayout) tabs.findViewById(R.id.content_tabs)).getTabAt(1).getText());
        assertEquals(1, ((ViewPager) tabs.findViewById(R.id.content_pager)).getCurrentItem());

        // Clicking the my-games entry on UserIndexActivity starts MyGamesActivity.
        Robolectric.buildActivity(UserIndexActivity.class).setup().get().findViewById(R.id.tv_my_games).performClick();
        assertEquals(MyGamesActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static <F extends Fragment> F show(F fragment, String page) {
        Bundle args = new Bundle();
        args.putString(GdtConfigProvider.ARG_PAGE, page);
        fragment.setArguments(args);
        // commitNow runs the transaction synchronously, so the fragment's view exists before show
        // returns.
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
