/*
 * Requests a game's details for the signed-in user and reports back to the attached view.
 * loadGameDetails sets the loading flag, shows the loading state and sends an asynchronous GET.
 * Either answer clears the flag, hands the view the details or the error, then calls complete.
 * attachView must run before any load, because both callbacks use the view field without a null
 * check.
 */
package shared.app.core.game.ui.presenter;

import com.ixrerel.hoori.game.bean.GameDetails;

import java.util.HashMap;
import java.util.Map;

import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import lib.app.core.data.service.DataServiceManager;
import shared.app.core.game.ui.contract.DetailsView;

/** Loads a game's details, as the signed-in user sees them, for the details screen. */
public class GameDetailsPresenter {

    private DetailsView.Callback view;
    /**
     * True from the start of a load until its callback runs. Overlapping loads share this one
     * flag, so the first answer to arrive clears it.
     */
    private boolean loading;

    public void attachView(DetailsView.Callback view) {
        this.view = view;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadGameDetails(String id, boolean showLoading) {
        loading = true;
        view.showLoadingView(showLoading);
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("user_id", UserManager.getInstance().getUserId());
        DataServiceManager.getInstance().get("api/game/details", params, GameDetails.class, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                loading = false;
                // The cast holds because GameDetails.class was passed to the service as the result
                // type.
                view.showGameDetails((GameDetails) data);
                view.complete();
            }

            @Override
            public void onFailure(int code, String msg) {
                loading = false;
                view.showErrorView(code, msg);
                view.complete();
            }
        });
    }
}
