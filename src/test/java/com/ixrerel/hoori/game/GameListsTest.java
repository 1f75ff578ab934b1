/*
 * Tests the game list tab IndexGamesFragment, its header grid IndexGameHeaderView and
 * MyGamesActivity against the local server, whose stop and ensureStarted calls simulate network
 * failure and recovery. host and scrollToEnd drive paging by waiting until the presenter's
 * isLoading turns false, and rows reads the adapter's data list rather than its item count. The
 * server is reset both before and after every test, so a stopped server or server state from one
 * test never reaches the next.
 */
package com.ixrerel.hoori.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.game.bean.GameInfo;
import com.ixrerel.hoori.game.ui.activity.GameDetailsActivity;
import com.ixrerel.hoori.game.ui.activity.MyGamesActivity;
import com.ixrerel.hoori.game.ui.fragment.IndexGamesFragment;
import com.ixrerel.hoori.game.view.IndexGameHeaderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import common.util.core.tools.PreferencesUtil;
import shared.kit.core.helper.EventCenter;
import testutil.Wait;

/** The game list tab, its header grid and "my games", against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameListsTest {
    /**
     * Both fields are set by host and used by scrollToEnd.
     */
    private IndexGamesFragment fragment;
    private RecyclerView list;

    @Before
    @After
    public void server() {
        BackendServer.ensureStarted().reset();
    }

    /**
     * Moves the main looper's clock forward by ms and runs whatever tasks fall due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The data list counts only game rows: a first page shows 11 adapter items but 10 rows.
     */
    private static List<?> rows(RecyclerView view) {
        return ((BaseQuickAdapter<?, ?>) view.getAdapter()).getData();
    }

    /** Adds the tab to a screen, shown when it is tab 0, and waits for page 1 then. */
    private void host(int index) throws Exception {
        fragment = IndexGamesFragment.newInstance(index);
        // Only tab 0 is marked visible, and only it loads page 1 at once; with tab 1, no rows
        // arrive.
        fragment.setUserVisibleHint(index == 0);
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = (RecyclerView) fragment.findViewById(R.id.recycler_view);
        Wait.until(() -> !fragment.presenter.isLoading(), 5000);
    }

    /** Binds the last row again, which asks for the next page, and waits for the answer. */
    private void scrollToEnd() throws Exception {
        // Scrolling to the last item and rebinding all rows makes the adapter bind the end again,
        // which requests the next page; the idle lets that request start before the wait.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.getAdapter().notifyDataSetChanged();
        idle(100);
        Wait.until(() -> !fragment.presenter.isLoading(), 5000);
    }

    @Test
    public void firstPageAtOnceRowsOpenDetailsAndPagesAppendUntilNoData() throws Exception {
        host(0);
        assertEquals(11, list.getAdapter().getItemCount());
        idle(100);
        // The row at adapter position 2 holds game "1002"; a click on the row and one on its
        // download button each start GameDetailsActivity, and the loop reads both intents.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        row.performClick();
        row.findViewById(R.id.item_download).performClick();
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(GameDetailsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("1002", intent.getStringExtra("id"));
        }
        scrollToEnd();
        // Pages add up as 10, then 20, then 25 rows, with page at 4 after the fourth and fifth
        // requests.
        assertEquals(20, rows(list).size());
        scrollToEnd();
        scrollToEnd();
        assertEquals(25, rows(list).size());
        assertEquals(4, fragment.page);
        scrollToEnd();
        // A further scroll leaves page at 4, so once no more data comes, loading more has ended.
        assertEquals(4, fragment.page);
    }

    @Test
    public void failedPageOrRefreshRollsBackAndShowsError() throws Exception {
        BackendServer.ensureStarted().stop();
        host(0);
        // With the server down, page 1 fails, page stays 0 and the retry button reads "重试".
        assertEquals(0, fragment.page);
        TextView retry = (TextView) fragment.findViewById(R.id.data_button);
        assertEquals("重试", retry.getText().toString());
        BackendServer.ensureStarted();
        retry.performClick();
        Wait.until(() -> rows(list).size() == 10, 5000);
        BackendServer.ensureStarted().stop();
        scrollToEnd();
        // A failed next page leaves page at 1 and the 10 rows already shown.
        assertEquals(1, fragment.page);
        assertEquals(10, rows(list).size());
        BackendServer.ensureStarted();
        scrollToEnd();
        BackendServer.ensureStarted().stop();
        fragment.onFirstVisible(); // a refresh of page 1 that fails
        Wait.until(() -> !fragment.presenter.isLoading(), 5000);
        // The failed refresh of page 1 keeps page at 2 rather than going back to 1.
        assertEquals(2, fragment.page);
        BackendServer.ensureStarted();
        scrollToEnd();
        // 25 rows means the next page fetched was 3, continuing after 2.
        assertEquals(25, rows(list).size());
    }

    @Test
    public void noDataOnFirstPageShowsPlaceholderAndEndsLoadMore() throws Exception {
        host(1);
        assertEquals(0, rows(list).size());
        // Code -2 is treated as no data: one "type_empty" placeholder row appears, loading stops
        // and page reads 1.
        fragment.showErrorView(-2, "no data");
        idle(100);
        assertEquals("type_empty", ((GameInfo) rows(list).get(0)).getItemCategory());
        assertFalse(fragment.presenter.isLoading());
        assertEquals(1, fragment.page);
    }

    @Test
    public void headerGridRetriesAfterThreeSecondsAndClearsOnNoData() throws Exception {
        BackendServer.ensureStarted().stop();
        IndexGameHeaderView header = new IndexGameHeaderView(RuntimeEnvironment.getApplication());
        // The first load fails with the server down; the server is then brought back.
        Wait.until(() -> !header.presenter.isLoading(), 5000);
        BackendServer.ensureStarted();
        // At 2900 ms no retry has begun; the extra 100 ms reaches the 3-second retry, which fills
        // the grid with 6 games in 3 columns.
        idle(2900);
        assertFalse(header.presenter.isLoading());
        idle(100);
        Wait.until(() -> header.gamesAdapter.getData().size() == 6, 5000);
        RecyclerView grid = header.findViewById(R.id.view_recycler_view);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // No data on the header empties the grid.
        header.showErrorView(-2, "no data");
        assertEquals(0, header.gamesAdapter.getData().size());
    }

    @Test
    public void noGamesOfMineOffersDownloadThatOpensGamesTab() throws Exception {
        // The server returns no games of this user, so the screen shows "你还没有下载任何辅助" with a "去下载"
        // button; idling inside the poll lets the answer reach the screen.
        MyGamesActivity activity = Robolectric.buildActivity(MyGamesActivity.class).setup().get();
        Wait.until(() -> {
            idle(20);
            TextView text = activity.findViewById(R.id.data_text);
            return text != null && "你还没有下载任何辅助".equals(text.getText().toString());
        }, 5000);
        TextView button = activity.findViewById(R.id.data_button);
        assertEquals("去下载", button.getText().toString());
        button.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The button opens MainActivity with intent "navigation" and target_id "12".
        assertEquals("com.ixrerel.hoori.index.ui.activity.MainActivity", intent.getComponent().getClassName());
        assertEquals("navigation", intent.getStringExtra("intent"));
        assertEquals("12", intent.getStringExtra("target_id"));
    }

    @Test
    public void myGamesListsUnlockedGameStopsSpinnerOffScreenAndRedrawsOnVipUnlock() throws Exception {
        // The device id is stored before login.
        PreferencesUtil.getInstance().putString("device_id", "vip-device");
        boolean[] done = {false};
        // The unlock of game "1003" starts only from login's success, and done turns true once
        // that unlock succeeds.
        UserManager.getInstance().login(new ResultCallback() {
            @Override
            public void onSuccess(Object user) {
                UserManager.getInstance().unlockWithAd("1003", "4", new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        done[0] = true;
                    }
                });
            }
        });
        Wait.until(() -> done[0], 5000);
        ActivityController<MyGamesActivity> c = Robolectric.buildActivity(MyGamesActivity.class).setup();
        RecyclerView mine = c.get().findViewById(R.id.recycler_view);
        Wait.until(() -> rows(mine).size() == 1, 5000);
        SwipeRefreshLayout swipe = c.get().findViewById(R.id.swipe_refresh_layout);
        c.pause().stop();
        c.get().getWindow().getDecorView().setVisibility(View.INVISIBLE); // as Android hides a stopped screen
        // A refresh started while the screen is stopped and hidden keeps its spinner running until
        // it ends, and the spinner must stop all the same.
        c.get().presenter.loadMyGames(); // a refresh that ends while the screen is left
        assertTrue(swipe.isRefreshing());
        Wait.until(() -> !c.get().presenter.isLoading(), 5000);
        assertFalse(swipe.isRefreshing());
        c.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
        c.restart().resume();
        assertEquals("1003", ((GameInfo) rows(mine).get(0)).getId());
        // done is reused: the observer sets it false when the adapter reports a change.
        mine.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                done[0] = false;
            }
        });
        // The VIP unlock event must make the list redraw; idle(0) runs only the tasks due now.
        EventCenter.getInstance().post(UserManager.CMD_VIP_DEBLOCKING);
        idle(0);
        assertFalse(done[0]);
    }
}
