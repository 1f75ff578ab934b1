/*
 * Wraps a Dialog on the shared common layout. The constructor wires the close view, and the
 * setters configure the dialog and return the builder. setOnUnlockClickListener sets up the
 * confirm button and returns the Dialog itself, so it must come last in the chain.
 */
package shared.app.core.game.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerel.hoori.R;

import shared.app.core.image.ImageLoader;

/**
 * Builds the dialog that offers to unlock one game by watching a video: icon, title, a
 * "看视频解锁" button and a close "X".
 */
public class UnlockDialogBuilder {

    public interface OnUnlockClickListener {
        void onUnlockClick();
    }

    private final Dialog dialog;

    private UnlockDialogBuilder(Context context) {
        dialog = new Dialog(context, R.style.HuoyuiDialog);
        dialog.setContentView(R.layout.huoyui_dialog_common);
        // Only close is wired here; the confirm button does nothing until setOnUnlockClickListener
        // runs.
        dialog.findViewById(R.id.tv_dialog_close).setOnClickListener(v -> dialog.dismiss());
    }

    public static UnlockDialogBuilder create(Context context) {
        return new UnlockDialogBuilder(context);
    }

    public UnlockDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public UnlockDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public UnlockDialogBuilder setGameInfo(String iconUrl, String title) {
        ImageView icon = dialog.findViewById(R.id.iv_dialog_image);
        // Converts 72 dp to pixels: at density 3.0 this is 216 by 216. The params object is
        // changed in place and takes effect at the next layout, which happens before the dialog is
        // shown.
        icon.getLayoutParams().width = icon.getLayoutParams().height = (int) (72 * icon.getResources().getDisplayMetrics().density);
        ImageLoader.getInstance().loadImage(icon, iconUrl);
        ((TextView) dialog.findViewById(R.id.tv_dialog_body)).setText(title);
        return this;
    }

    public Dialog setOnUnlockClickListener(final OnUnlockClickListener listener) {
        TextView unlock = dialog.findViewById(R.id.btn_dialog_confirm);
        unlock.setText("看视频解锁");
        unlock.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener can open other UI
            // without this dialog on top.
            dialog.dismiss();
            listener.onUnlockClick();
        });
        // The caller shows the returned Dialog; the builder is not needed after this.
        return dialog;
    }
}
