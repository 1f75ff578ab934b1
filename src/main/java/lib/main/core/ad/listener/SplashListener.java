/*
 * Callbacks for one splash ad's life: load, show, click, countdown tick, skip or time-out, and
 * error.
 */
package lib.main.core.ad.listener;

import android.view.View;

/** A splash ad's events, from either platform. */
public interface SplashListener {

    void onSplashAdLoad();

    void onAdShow(View view);

    void onAdClicked(View view);

    void onADTick(long millisUntilFinished);

    void onAdSkip();

    void onAdTimeOver();

    void onTimeout();

    void onAdError(int code, String message);
}
