/*
 * Callbacks a game details screen implements for its loading state, errors, the loaded details and
 * completion.
 */
package shared.app.core.game.ui.contract;

import com.ixrerel.hoori.game.bean.GameDetails;

public interface DetailsView {

    interface Callback {
        void showLoadingView(boolean start);

        void showErrorView(int code, String message);

        void showGameDetails(GameDetails details);

        void complete();
    }
}
