/*
 * One GET helper serves three paths, each asking for a List<GameInfo> for the user; one loading
 * flag covers them all, set when a load starts and cleared when any answer arrives.
 */
package core.app.base.module.game.presenter;

import com.google.gson.reflect.TypeToken;
import com.ixrerel.hoori.game.bean.GameInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import core.app.base.module.game.contract.GamesContract;
import lib.app.core.data.service.DataServiceManager;

/** Loads games from the backend for a view: a page of the list, the header's, the user's own. */
public class GamesPresenter {

    /**
     * Must be attached before any load, which calls it without a null check.
     */
    private GamesContract.GamesView view;
    private boolean loading;

    public void attachView(GamesContract.GamesView view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadGames(int page) {
        load("api/game/list", page);
    }

    /** The header grid's games. */
    public void getGames() {
        load("api/game/header", 0);
    }

    public void loadMyGames() {
        load("api/game/mine", 0);
    }

    private void load(String path, int page) {
        loading = true;
        view.showLoadingView(page);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", UserManager.getInstance().getUserId());
        // Page 0 or less sends no page parameter, as for the header and the user's games.
        if (page > 0) {
            params.put("page", String.valueOf(page));
        }
        DataServiceManager.getInstance().get(path, params, new TypeToken<List<GameInfo>>() {
        }.getType(), new ResultCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object data) {
                // DataServiceManager delivers on the main looper, so the view is updated on the
                // main thread; complete follows both results.
                loading = false;
                view.showGames((List<GameInfo>) data);
                view.complete();
            }

            @Override
            public void onFailure(int code, String msg) {
                loading = false;
                // A network failure gives -1; other codes are the backend's or the HTTP status.
                view.showErrorView(code, msg);
                view.complete();
            }
        });
    }
}
