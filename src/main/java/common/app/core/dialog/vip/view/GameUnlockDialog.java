/*
 * VIP offer dialog for game unlocking: it gives VipActionDialog the game_deblocking config, its
 * body and button texts, and offer=true, so confirm plays the VIP video. The listener decides what
 * closing does, and hears onConfirm only after VIP was opened.
 */
package common.app.core.dialog.vip.view;

import android.content.Context;
import android.view.View;

import lib.main.core.config.GdtConfigProvider;

/**
 * Offers VIP (which unlocks every game) for watching a reward video.
 */
public class GameUnlockDialog extends VipActionDialog<GameUnlockDialog> {

    public interface OnActionListener {
        void onClose(View v, GameUnlockDialog dialog);

        void onConfirm();
    }

    private OnActionListener listener;

    /**
     * Private, so instances come only from create, which chains into the setters. The provider's
     * config is read during construction.
     */
    private GameUnlockDialog(Context context) {
        super(context, GdtConfigProvider.getInstance().getConfig().getGame_deblocking(), "开通会员即可解锁全部游戏辅助", "看视频开通会员", true);
    }

    public static GameUnlockDialog create(Context context) {
        return new GameUnlockDialog(context);
    }

    public GameUnlockDialog setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void onClose(View view) {
        if (listener == null) {
            // With no listener, close simply dismisses; with one, the listener receives this
            // dialog and must dismiss it itself.
            dismiss();
        } else {
            listener.onClose(view, this);
        }
    }

    @Override
    void onVipOpened() {
        if (listener != null) {
            listener.onConfirm();
        }
    }
}
