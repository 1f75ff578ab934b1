/*
 * Base dialog that sets a shared layout and shows either the config's big image or the fallback
 * text. The self-typed parameter T lets setOutsideCancel and setBackCancel return the subclass for
 * chaining. When offer is true, confirm starts the VIP reward video; a valid reward calls
 * UserManager.openVip, and on success the dialog dismisses and then calls onVipOpened. Subclasses
 * decide what onClose does and may override onVipOpened.
 */
package common.app.core.dialog.vip.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.spread.entity.AppActivityConfig;

import ad.manager.VideoAdManager;
import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import common.kit.base.util.ToastUtils;
import lib.app.core.ad.listener.VideoAdListener;
import lib.main.core.config.GdtConfigProvider;
import shared.app.core.image.ImageLoader;

/**
 * The VIP dialogs: the config's big image (else the text), a close "X" and a confirm. An offer's
 * confirm plays the VIP reward video and, once rewarded, opens VIP; a result's confirm closes it.
 */
public abstract class VipActionDialog<T extends VipActionDialog<T>> extends Dialog {

    VipActionDialog(Context context, AppActivityConfig config, String text, String confirmText, boolean offer) {
        super(context, R.style.HuoyuiDialog);
        setContentView(R.layout.huoyui_dialog_common);
        ImageView image = findViewById(R.id.iv_dialog_image);
        TextView body = findViewById(R.id.tv_dialog_body);
        // A null config or an empty image URL falls back to text; with an image the text is
        // hidden, so only one of the two shows.
        if (config == null || TextUtils.isEmpty(config.getBig_img())) {
            image.setVisibility(View.GONE);
            body.setText(text);
        } else {
            body.setVisibility(View.GONE);
            ImageLoader.getInstance().loadImage(image, config.getBig_img());
        }
        findViewById(R.id.tv_dialog_close).setOnClickListener(this::onClose);
        TextView confirm = findViewById(R.id.btn_dialog_confirm);
        confirm.setText(confirmText);
        // Without offer, confirm behaves as close and passes the button itself as the view.
        confirm.setOnClickListener(offer ? v -> playVipVideo() : this::onClose);
    }

    abstract void onClose(View view);

    /**
     * Empty by default; it is reached only from a successful openVip, so dialogs built without
     * offer never call it.
     */
    void onVipOpened() {
    }

    @SuppressWarnings("unchecked")
    public T setOutsideCancel(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        // The unchecked cast holds because each subclass names itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setBackCancel(boolean cancel) {
        setCancelable(cancel);
        return (T) this;
    }

    private void playVipVideo() {
        // Passes the VIP ad config plus a title and tag fixed in this call; only onAdReward is
        // handled here.
        VideoAdManager.getInstance().startPreviewAd(GdtConfigProvider.getInstance().getConfig().getVip_ad_config(), "看视频送VIP", "4", new VideoAdListener() {
            @Override
            public void onAdReward(boolean isValid) {
                // An invalid reward does nothing, leaving the dialog open.
                if (isValid) {
                    UserManager.getInstance().openVip(new ResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // Dismiss comes before onVipOpened, so a listener that opens a result
                            // dialog does so after this one is gone.
                            dismiss();
                            onVipOpened();
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // On failure the dialog stays open and the message is toasted, so the
                            // user can try again.
                            ToastUtils.show(msg);
                        }
                    });
                }
            }
        });
    }
}
