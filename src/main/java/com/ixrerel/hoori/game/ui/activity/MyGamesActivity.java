/*
 * Shows the user's own games in a single pull-to-refresh list with a banner ad above it. onCreate
 * registers with the shared ObserverManager, attaches a GamesPresenter and requests the list. The
 * presenter answers through showLoadingView, showErrorView and showGames. Those callbacks move one
 * DataChangeView, set as the adapter's empty view, between loading, error and empty states, and
 * they start or stop the swipe spinner. Pull-to-refresh and the empty view's retry both go through
 * refreshPage. A specific command from the observer redraws the rows on the UI thread.
 */
package com.ixrerel.hoori.game.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import common.kit.base.util.Logger;
import common.util.core.observable.CmdObservable;
import common.util.core.observer.ObserverManager;
import common.util.core.tools.AppUtils;
import core.app.base.constant.Constants;
import core.app.base.manager.Router;
import core.app.base.module.game.contract.GamesContract;
import core.app.base.module.game.presenter.GamesPresenter;
import lib.main.core.config.GdtConfigProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.ad.view.widget.AdSpaceView;
import com.ixrerel.hoori.base.BaseCompatActivity;
import com.ixrerel.hoori.game.adapter.IndexGamesAdapter;
import com.ixrerel.hoori.game.bean.GameInfo;
import com.ixrerel.hoori.model.IndexLinLayoutManager;
import com.hyiiio.iopl.utils.ScreenUtils;
import com.hyiiio.iopl.view.CommentTitleView;
import com.hyiiio.iopl.view.DataChangeView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the presenter's view and as a java.util.Observer, so it is both driven by load results
 * and notified by the app-wide ObserverManager.
 */
public class MyGamesActivity extends BaseCompatActivity<GamesPresenter> implements GamesContract.GamesView, Observer {
    private SwipeRefreshLayout swipeRefreshLayout;
    private IndexGamesAdapter gamesAdapter;
    private DataChangeView dataChangeView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeObserver in onDestroy so the manager stops calling update once the
        // activity is gone.
        ObserverManager.getInstance().addObserver(this);
        setContentView(R.layout.huoyui_activity_medias_image);
        // The view is attached before loadMyGames so the presenter has somewhere to deliver the
        // loading, error or data callbacks for this first request.
        presenter = new GamesPresenter();
        presenter.attachView(this);
        presenter.loadMyGames();
        //添加横幅广告
        setBannerAdView(GdtConfigProvider.getInstance().getConfig().getMain_ad_config());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObserverManager.getInstance().removeObserver(this);
        // Each field is null-checked because onDestroy can run without initViews having created
        // these views.
        if (dataChangeView != null) {
            dataChangeView.reset();
        }

        if (gamesAdapter != null) {
            gamesAdapter.onDestroy();
        }
    }

    @Override
    public void initViews() {
        CommentTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                MyGamesActivity.this.finish();
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is already running, no second one is started and the spinner
                // from this gesture is cleared at once.
                if (presenter == null || presenter.isLoading()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    refreshPage();
                }

            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        //设置管理器
        recyclerView.setLayoutManager(new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        gamesAdapter = new IndexGamesAdapter(null);
        gamesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child views carry the game id as a String tag, while the row itself carries the
                // whole GameInfo (below). Both open GameDetailsActivity with the id under the "id"
                // extra.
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
                refreshPage();
            }
        });
        //这里不需要更多
        gamesAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The list is a single page, so every load-more request is ended at once and the
                // footer shows that nothing more will come.
                gamesAdapter.loadMoreEnd();
            }
        }, recyclerView);

        // The adapter shows this view only while it holds no rows, so its loading, error and empty
        // states replace the list rather than overlay it.
        gamesAdapter.setEmptyView(dataChangeView);

        //注册适配器
        recyclerView.setAdapter(gamesAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showLoadingView(int code) {
        // With no rows, loading is shown inside the empty view instead of the spinner. For
        // example, a first load with 0 rows shows the empty view's loading state, while a
        // pull-to-refresh with 5 rows shows the spinner.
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

        // Code -2 clears the list and shows an empty state with a button that opens the home page.
        // Any other code keeps the current rows and shows the message in the empty view, which is
        // visible only when the list is empty.
        if (code == -2) {
            if (gamesAdapter != null) {
                gamesAdapter.loadMoreEnd();
            }
            gamesAdapter.setNewData(null);
            if (dataChangeView != null) {
                dataChangeView.showEmptyView("你还没有下载任何辅助", R.drawable.huoyui_ic_games_empty);
                dataChangeView.showFunctionButton("去下载", new DataChangeView.OnFunctionClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.log("BaseCompatActivity", "showErrorView");
                        Router.open(Constants.HOME_PAGE);
                    }
                });
            }
        } else {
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
        // The spinner is stopped even when the load ends while the screen is not shown.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (dataChangeView != null) {
            dataChangeView.reset();
        }

        // loadMoreComplete resets the footer, then setNewData replaces the whole list, since this
        // screen never appends.
        if (gamesAdapter != null) {
            gamesAdapter.loadMoreComplete();
            gamesAdapter.setNewData(gameInfoList);
        }
    }


    /**
     * With a null config, no ad is loaded and the banner view is left as laid out. Otherwise the
     * delay is parsed from the config's string value, the width is the full screen width, and
     * loadAd runs after all settings are applied.
     */
    public void setBannerAdView(AdConfig adConfig) {
        if (adConfig != null) {
            //初始化BannerAd
            Logger.log("BaseCompatActivity", "setAdView-->adConfig：" + adConfig.toString());
            AdSpaceView adSpaceView = findViewById(R.id.view_ad_banner);
            adSpaceView.setDelayedSecond(AppUtils.getInstance().parseInt(adConfig.getDelayed_second()));
            adSpaceView.setAdWidth(ScreenUtils.getInstance().getScreenWidth());
            adSpaceView.setAdType(adConfig.getAd_type());
            adSpaceView.setAdScene("3");
            adSpaceView.setAdCode(adConfig.getAd_code());
            adSpaceView.loadAd();
        }
    }


    /**
     * Skips the request while one is in flight, so the swipe and retry paths cannot start
     * overlapping loads.
     */
    private void refreshPage() {
        if (presenter != null) {
            if (!presenter.isLoading()) {
                presenter.loadMyGames();
            }
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (gamesAdapter == null) {
            return;
        }
        if (observable instanceof CmdObservable) {
            if (o != null && o instanceof String) {
                if ("observer_cmd_vip_deblocking".equals(o)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (gamesAdapter != null) {
                                gamesAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }
    }
}
