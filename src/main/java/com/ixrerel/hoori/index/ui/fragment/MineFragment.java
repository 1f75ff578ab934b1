/*
 * Shows the user's id and VIP state and opens my games through Router. User info reloads each time
 * the page shows, both the first time and on tab reselection. Coming back to the screen while this
 * tab shows does not reload it, since onDataRefresh is not overridden.
 */
package com.ixrerel.hoori.index.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.base.BaseCompatFragment;
import com.ixrerel.hoori.game.ui.activity.MyGamesActivity;

import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import core.app.base.manager.Router;

/** The user page: user id, VIP or not, and the entry to my games. */
public class MineFragment extends BaseCompatFragment<Void> {

    @Override
    public int getLayoutId() {
        return R.layout.huoyui_fragment_mine;
    }

    @Override
    public void initViews() {
        findViewById(R.id.tv_my_games).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.startActivity(MyGamesActivity.class.getCanonicalName());
            }
        });
    }

    @Override
    public void onFirstVisible() {
        loadUser();
    }

    @Override
    public void onShowData() {
        loadUser();
    }

    private void loadUser() {
        UserManager.getInstance().loadUserInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // The reply may arrive after the fragment is detached, when getString and the
                // views could not be used.
                if (isAdded()) {
                    // The values come from UserManager's state after the load, not from data.
                    UserManager user = UserManager.getInstance();
                    ((TextView) findViewById(R.id.tv_user_id)).setText(getString(R.string.mine_user_id, user.getUserId()));
                    ((TextView) findViewById(R.id.tv_vip)).setText(user.isVip() ? R.string.mine_vip : R.string.mine_not_vip);
                }
            }
        });
    }
}
