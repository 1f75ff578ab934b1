/*
 * Confirmation dialog using activity_config2 and offer=false, so close and confirm both go to
 * onClose and no video plays.
 */
package common.app.core.dialog.vip.view;

import android.content.Context;
import android.view.View;

import lib.main.core.config.GdtConfigProvider;

/**
 * Tells that VIP is open.
 */
public class VipOpenResultDialog extends VipActionDialog<VipOpenResultDialog> {

    public interface OnActionListener {
        void onClose(View v, VipOpenResultDialog dialog);
    }

    private OnActionListener listener;

    private VipOpenResultDialog(Context context) {
        super(context, GdtConfigProvider.getInstance().getConfig().getActivity_config2(), "会员开通成功", "我知道了", false);
    }

    public static VipOpenResultDialog create(Context context) {
        return new VipOpenResultDialog(context);
    }

    public VipOpenResultDialog setOnActionListener(OnActionListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    void onClose(View view) {
        // Without a listener either button dismisses; with one, the listener gets the clicked view
        // and this dialog and must dismiss it.
        if (listener == null) {
            dismiss();
        } else {
            listener.onClose(view, this);
        }
    }
}
