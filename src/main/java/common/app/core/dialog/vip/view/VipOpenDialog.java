/*
 * VIP offer dialog using activity_config and offer=true: confirm plays the VIP video, and the
 * listener's onConfirm runs only once VIP is opened. Close either dismisses by default or is
 * handed to the listener.
 */
package common.app.core.dialog.vip.view;

import android.content.Context;
import android.view.View;

import lib.main.core.config.GdtConfigProvider;

/**
 * Offers VIP for watching a reward video.
 */
public class VipOpenDialog extends VipActionDialog<VipOpenDialog> {

    public interface OnActionListener {
        void onClose(View v, VipOpenDialog dialog);

        void onConfirm();
    }

    private OnActionListener listener;

    private VipOpenDialog(Context context) {
        // The provider's config is read during construction, so it must be available before create
        // is called.
        super(context, GdtConfigProvider.getInstance().getConfig().getActivity_config(), "看视频即可免费开通会员", "看视频开通会员", true);
    }

    public static VipOpenDialog create(Context context) {
        return new VipOpenDialog(context);
    }

    public VipOpenDialog setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void onClose(View view) {
        // With no listener, close dismisses; with one, the listener gets this dialog and must
        // dismiss it.
        if (listener == null) {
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
