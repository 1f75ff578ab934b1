/*
 * Runs the launch config request and the sign-in, forwarding each outcome to the attached view.
 * The config result is stored in GdtConfigProvider before the view is told. Every callback checks
 * the view first, so answers arriving after detachView go nowhere.
 */
package lib.main.core.spread.presenter;

import com.ixrerel.hoori.user.entity.AppConfigBean;

import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import lib.app.core.data.service.DataServiceManager;
import lib.main.core.config.GdtConfigProvider;
import lib.main.core.spread.contract.SpreadContract;

/** The launch flow's requests: the app config, then the sign-in by device id. */
public class SpreadPresenter {

    /**
     * Set by attachView and cleared by detachView. Callbacks read it when the answer arrives, not
     * when the request started.
     */
    private SpreadContract.View view;

    public void attachView(SpreadContract.View view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public void requestConfig() {
        DataServiceManager.getInstance().get("api/app/config", null, AppConfigBean.class, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // Stored even with no view attached, so the config outlives the screen; a null
                // result resets it to an empty config.
                GdtConfigProvider.getInstance().setConfig((AppConfigBean) data);
                if (view != null) {
                    view.getConfigSuccess();
                    // complete follows both success and failure, so the view can end its loading
                    // state in one place.
                    view.complete();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.showErrorView(code, msg);
                    view.complete();
                }
            }
        });
    }

    public void login() {
        UserManager.getInstance().login(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (view != null) {
                    // No complete call here: the view gets exactly one of loginSuccess or
                    // loginError.
                    view.loginSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.loginError(code, msg);
                }
            }
        });
    }
}
