// Stand-in for the ByteDance ad SDK's express ad (com.bytedance.sdk.openadsdk.TTNativeExpressAd):
// a plain view of the ad, shown inline or in a dialog.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

public class TTNativeExpressAd extends FilledAd {
    private final TextView view;
    private ExpressAdInteractionListener listener;
    private boolean destroyed;

    TTNativeExpressAd(JsonObject data, Context context, int width, int height) {
        super(data);
        view = adView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, 1);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, 1);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    /** The stand-in's ads have no video to interrupt. */
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Reports render success with the view's size in dp, or a failure once destroyed. */
    public void render() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (destroyed) {
                listener.onRenderFail(view, "广告已销毁", 1);
            } else {
                float density = view.getResources().getDisplayMetrics().density;
                ViewGroup.LayoutParams p = view.getLayoutParams();
                listener.onRenderSuccess(view, p.width / density, p.height / density);
            }
        });
    }

    /** Shows the ad in a dialog with a close "X", which reports onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        TextView close = label(activity, "X");
        close.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.show();
    }

    public void destroy() {
        destroyed = true;
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public interface ExpressAdInteractionListener {
        default void onAdClicked(View view, int type) {
        }

        default void onAdShow(View view, int type) {
        }

        default void onRenderFail(View view, String msg, int code) {
        }

        default void onRenderSuccess(View view, float width, float height) {
        }
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
