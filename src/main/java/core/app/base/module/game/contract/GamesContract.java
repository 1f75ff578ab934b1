/*
 * The screen side of game list loading, driven by GamesPresenter.
 */
package core.app.base.module.game.contract;

import com.ixrerel.hoori.game.bean.GameInfo;

import java.util.List;

public interface GamesContract {

    /** A list of games; error code -2 means "no data". */
    interface GamesView {
        /**
         * Receives the page being loaded, 0 for loads without a page.
         */
        void showLoadingView(int code);

        void showErrorView(int code, String message);

        void showGames(List<GameInfo> games);

        void complete();
    }
}
