/*
 * Result dialog built on VipActionDialog with the game_deblocking2 config and offer=false, so both
 * the close mark and the confirm button route to onClose. It plays no video and has no confirm
 * callback.
 */
package common.app.core.dialog.vip.view;

import android.content.Context;
import android.view.View;

import lib.main.core.config.GdtConfigProvider;

/**
 * Tells that VIP unlocks every game (after VIP opens, or when an unlock needs VIP).
 */
public class GameUnlockResultDialog extends VipActionDialog<GameUnlockResultDialog> {

    public interface OnActionListener {
        void onClose(View v, GameUnlockResultDialog dialog);
    }

    private OnActionListener listener;

    private GameUnlockResultDialog(Context context) {
        super(context, GdtConfigProvider.getInstance().getConfig().getGame_deblocking2(), "会员可免费解锁全部游戏辅助", "我知道了", false);
    }

    public static GameUnlockResultDialog create(Context context) {
        return new GameUnlockResultDialog(context);
    }

    public GameUnlockResultDialog setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void onClose(View view) {
        if (listener == null) {
            // Without a listener either button dismisses; a listener receives the clicked view, so
            // it can tell the close mark from the confirm button.
            dismiss();
        } else {
            listener.onClose(view, this);
        }
    }
}
