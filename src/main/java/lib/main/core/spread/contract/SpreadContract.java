/*
 * Callbacks a launch screen implements to hear how the launch config request and the sign-in
 * turned out.
 */
package lib.main.core.spread.contract;

public interface SpreadContract {

    /** The launch screen: config fetched (or not), user signed in (or not). */
    interface View {
        void getConfigSuccess();

        void showErrorView(int code, String message);

        void loginSuccess();

        void loginError(int code, String message);

        /**
         * SpreadPresenter calls this after either config outcome, never after sign-in.
         */
        void complete();
    }
}
