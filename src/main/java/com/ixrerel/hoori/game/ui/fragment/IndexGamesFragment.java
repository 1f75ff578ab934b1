/*
 * Shows one tab of a paged game list, with a header view that loads its own games above the rows.
 * newInstance stores a tab index in the arguments, and onCreate reads it back. onViewCreated
 * creates the presenter and loads page 1 at once only for index 0; other tabs load when first
 * shown or when shown with an empty list. Scrolling to the end increments the page counter and
 * requests the next page. showGames replaces the rows for page 1 and appends them for later pages,
 * and showErrorView rolls the counter back when a load fails.
 */
package com.ixrerel.hoori.game.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import core.app.base.manager.Router;
import core.app.base.module.game.contract.GamesContract;
import core.app.base.module.game.presenter.GamesPresenter;
import common.kit.base.util.Logger;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.base.BaseCompatFragment;
import com.ixrerel.hoori.game.adapter.IndexGamesAdapter;
import com.ixrerel.hoori.game.bean.GameInfo;
import com.ixrerel.hoori.game.ui.activity.GameDetailsActivity;
import com.ixrerel.hoori.game.view.IndexGameHeaderView;
import com.ixrerel.hoori.model.IndexLinLayoutManager;
import com.hyiiio.iopl.view.DataChangeView;

import java.util.ArrayList;
import java.util.List;

public class IndexGamesFragment extends BaseCompatFragment<GamesPresenter> implements GamesContract.GamesView {

    /**
     * Tab position taken from the arguments. Only 0 loads as soon as the view exists.
     */
    private int index;

    /**
     * Passes the index through the arguments Bundle so that it is restored along with the
     * fragment.
     */
    public static IndexGamesFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        IndexGamesFragment fragment = new IndexGamesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.huoyui_fragment_index_game;
    }

    @Override
    public void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (presenter == null || presenter.isLoading()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    //获取第一页
                    loadFirstPage();
                }

            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        //设置管理器
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        gamesAdapter = new IndexGamesAdapter(null);
        gamesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getTag() != null) {
                    String gameId = (String) view.getTag();
                    Router.startActivity(GameDetailsActivity.class.getCanonicalName(), "id", gameId);
                }
            }
        });
        gamesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getTag() != null && view.getTag() instanceof GameInfo) {
                    GameInfo item = (GameInfo) view.getTag();
                    Router.startActivity(GameDetailsActivity.class.getCanonicalName(), "id", item.getId());

                }
            }
        });

        dataChangeView = new DataChangeView(getContext());
        dataChangeView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });

        gamesAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fewer than 10 rows means the first page came back short, so there is nothing
                // further to fetch. For example, 7 rows ends load-more here.
                if (gamesAdapter.getData().size() < 10) {
                    gamesAdapter.loadMoreEnd();
                    return;
                }
                // A request already in flight drops this trigger without touching the footer.
                if (presenter == null || presenter.isLoading()) {
                    return;
                }
                // The counter is advanced before the request, and showErrorView undoes this on
                // failure.
                page++;
                presenter.loadGames(page);
            }
        }, recyclerView);
        // The header is added before the adapter is set, and it reloads on every loadFirstPage.
        headerView = new IndexGameHeaderView(getContext());
        gamesAdapter.addHeaderView(headerView);
        gamesAdapter.setEmptyView(dataChangeView);
        //注册适配器
        recyclerView.setAdapter(gamesAdapter);
    }

    @Override
    public void showLoadingView(int code) {
        boolean needRefresh = true;
        if (dataChangeView != null) {
            if (gamesAdapter != null && gamesAdapter.getData().size() == 0) {
                dataChangeView.showLoadingView();
                needRefresh = false;
            }
        }

        if (needRefresh) {
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

    }


    @Override
    public void showErrorView(int code, String message) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // On code -2 the footer is ended. When page 1 returns nothing into an empty list, a single
        // placeholder GameInfo with item category "type_empty" becomes the only row.
        if (code == -2) {
            if (gamesAdapter != null) {
                gamesAdapter.loadMoreEnd();
                Logger.log("BaseFragment", "showErrorView-->mPage:" + page);
                if (page == 1 && gamesAdapter.getData().size() == 0) {
                    List<GameInfo> emptyList = new ArrayList<>();
                    GameInfo emptyInfo = new GameInfo();
                    emptyInfo.setItemCategory("type_empty");
                    emptyList.add(emptyInfo);
                    gamesAdapter.setNewData(emptyList);
                }

                // After the placeholder branch the list holds one row, so the no-data view appears
                // only when a later page hits -2 with the list still empty.
                if (gamesAdapter.getData().size() == 0) {
                    if (dataChangeView != null) {
                        dataChangeView.showNoDataView(message);
                    }
                }
            }
        } else {
            // Undoes the load-more increment so the next attempt asks for the same page. For
            // example, if page 3 fails, page drops to 2 and the retry requests 3 again. A failed
            // first page (a refresh) goes back to the pages of 10 that the rows still hold.
            if (page == 1 && gamesAdapter != null) {
                // For example, 23 rows gives (23 + 9) / 10 = 3, so the next load-more asks for
                // page 4. With 0 rows the counter becomes 0.
                page = (gamesAdapter.getData().size() + 9) / 10;
            } else if (page > 0) {
                // The positive check keeps the counter from going below zero.
                page--;
            }
            if (gamesAdapter != null) {
                gamesAdapter.loadMoreFail();
            }
            if (dataChangeView != null) {
                dataChangeView.showErrorView(message);
            }
        }
    }


    @Override
    public void showGames(List<GameInfo> gameInfoList) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }

        if (gamesAdapter != null) {
            gamesAdapter.loadMoreComplete();
            // This relies on page already holding the number of the page that was requested when
            // the result arrives.
            if (1 == page) {
                gamesAdapter.setNewData(gameInfoList);
            } else {
                gamesAdapter.addData(gameInfoList);
            }
        }

    }

    @Override
    public void complete() {

    }

    @Override
    public void onDataRefresh() {
        super.onDataRefresh();
        if(gamesAdapter != null){
            gamesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if(gamesAdapter != null){
            gamesAdapter.onPause();
        }
    }

    @Override
    public void onShowData() {
        super.onShowData();
        if(gamesAdapter!=null){
            if(gamesAdapter.getData().size() == 0){
                loadFirstPage();
            }else{
                gamesAdapter.onResume();
            }

        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        loadFirstPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, so any loadFirstPage call made before this point skips
        // the list request but still reloads the header.
        presenter = new GamesPresenter();
        presenter.attachView(this);
        if (index == 0) {
            loadFirstPage();
        }
    }

    private void loadFirstPage() {
        // page is reset to 1 only when a request is actually sent. The header reloads even when a
        // running request causes the list request to be skipped.
        if (presenter != null) {
            if (!presenter.isLoading()) {
                //请求第一页
                page = 1;
                presenter.loadGames(page);
            }
        }

        if (headerView != null) {
            headerView.loadGames();
        }
    }

    private IndexGamesAdapter gamesAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DataChangeView dataChangeView;
    private IndexGameHeaderView headerView;


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataChangeView != null) {
            dataChangeView.reset();
        }
        if (gamesAdapter != null) {
            gamesAdapter.onDestroy();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if (gamesAdapter != null) {
            gamesAdapter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gamesAdapter != null) {
            gamesAdapter.onResume();
        }

        // Clears a spinner that is still showing when no request is running, for example one left
        // on when the fragment was paused mid-load.
        if (swipeRefreshLayout != null && presenter != null) {
            if (!presenter.isLoading()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
