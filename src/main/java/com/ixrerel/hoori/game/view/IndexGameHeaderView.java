/*
 * Builds a header view that shows a three-column grid of games above an ad slot, and starts
 * loading both from its constructor. The view registers itself with a GamesPresenter, which sends
 * results back through showGames or showErrorView. A failed load posts a retry through loadGames,
 * which skips the request if one is already running. The ad slot is set up from the index game ad
 * config, and the current stream policy decides which ad code it uses.
 */
package com.ixrerel.hoori.game.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import ad.manager.AdPolicyManager;
import ad.manager.TencentAdManager;
import common.app.core.user.callback.ResultCallback;
import common.kit.base.util.Logger;
import common.util.core.tools.AppUtils;
import core.app.base.manager.Router;
import core.app.base.module.game.contract.GamesContract;
import core.app.base.module.game.presenter.GamesPresenter;
import lib.main.core.config.GdtConfigProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.ad.view.widget.AdSpaceView;
import com.ixrerel.hoori.game.adapter.IndexHeaderGamesAdapter;
import com.ixrerel.hoori.game.bean.GameInfo;
import com.ixrerel.hoori.game.ui.activity.GameDetailsActivity;
import com.ixrerel.hoori.model.IndexGridLayoutManager;
import com.hyiiio.iopl.utils.ScreenUtils;

import java.util.List;

public class IndexGameHeaderView extends LinearLayout implements GamesContract.GamesView {
    public static final String TAG = "IndexGameHeaderView";

    /**
     * Created once in the constructor; the presenter callbacks write games into it, and its item
     * clicks open the game details screen.
     */
    public final IndexHeaderGamesAdapter gamesAdapter;
    public GamesPresenter presenter;

    public IndexGameHeaderView(Context context) {
        this(context, null);
    }

    public IndexGameHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexGameHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.huoyui_view_index_game_header_layout, this);
        RecyclerView recyclerView = findViewById(R.id.view_recycler_view);
        // Lays the games out in three columns that scroll vertically.
        recyclerView.setLayoutManager(new IndexGridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        gamesAdapter = new IndexHeaderGamesAdapter(null);
        gamesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only an item view that carries a tag can open details, and that tag is cast to
                // GameInfo, so the adapter must tag each item with its game.
                if (view.getTag() != null) {
                    GameInfo gameInfo = (GameInfo) view.getTag();
                    // The details screen receives the game's id under the key "id".
                    Router.startActivity(GameDetailsActivity.class.getCanonicalName(), "id", gameInfo.getId());
                }
            }
        });
        recyclerView.setAdapter(gamesAdapter);
        presenter = new GamesPresenter();
        // The view is attached before getGames runs so that the first results can reach showGames.
        presenter.attachView(this);
        presenter.getGames();
        // If there is no ad config, setAdView hides the ad slot instead of loading it.
        setAdView(GdtConfigProvider.getInstance().getConfig().getIndex_game_ad_config());
    }

    public void loadGames() {
        // The isLoading check stops a delayed retry from starting a second request while one is
        // still running.
        if (presenter != null && !presenter.isLoading()) {
            presenter.getGames();
        }
    }

    public void setAdView(AdConfig adConfig) {
        AdSpaceView adSpaceView = findViewById(R.id.view_ad_view);
        if (adConfig != null) {
            Logger.d(TAG, "setAdView-->adConfig：" + adConfig.toString());
            adSpaceView.setVisibility(View.VISIBLE);
            adSpaceView.setDelayedSecond(AppUtils.getInstance().parseInt(adConfig.getDelayed_second()));
            adSpaceView.setAdWidth(ScreenUtils.getInstance().getScreenWidth());
            adSpaceView.setAdScene("3");
            // Any policy other than "2", including null, uses the code and type from the given
            // config, and only the "2" branch sets an ad source.
            String streamPolicy = AdPolicyManager.getInstance().getStreamPolicy();
            if ("2".equals(streamPolicy)) {//策略为"2"时使用TencentAdManager配置中的stream广告位
                adSpaceView.setAdCode(TencentAdManager.getInstance().getAdConfig().getStream());
                adSpaceView.setAdType("1");
                adSpaceView.setAdSource("2");
            } else {
                adSpaceView.setAdCode(adConfig.getAd_code());
                adSpaceView.setAdType(adConfig.getAd_type());
            }
            // Once the policy request for "1" is cancelled successfully, the stream policy is
            // fetched again, so a later setAdView call may take the other branch.
            AdPolicyManager.getInstance().cancelPolicyRequest("1", new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    Logger.d(TAG, "setAdView-->onSuccess拉取下次需展示的广告");
                    AdPolicyManager.getInstance().fetchStreamPolicy();
                }
            });
            // The ad is loaded only after its delay, width, scene, code and type have all been
            // set.
            adSpaceView.loadAd();
        } else {
            adSpaceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView(int code) {
    }

    @Override
    public void showErrorView(int code, String msg) {
        if (gamesAdapter != null) {
            // Code -2 clears the grid and stops; every other error code schedules a retry.
            if (-2 == code) {
                gamesAdapter.setNewData(null);
            } else {
                // The Handler is tied to the looper of the calling thread, so this call must run
                // on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {//加载失败则延迟3s重试
                    @Override
                    public void run() {
                        loadGames();
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void complete() {
    }

    @Override
    public void showGames(List<GameInfo> list) {
        // Passing a null list here leaves the grid empty, in the same way as the -2 error case.
        if (gamesAdapter != null) {
            gamesAdapter.setNewData(list);
        }
    }
}
