/*
 * Holds the screen logic shared by the video ad activities. onCreate marks VideoAdManager as
 * showing and onDestroy clears it, so the flag covers the whole life of the activity. Subclasses
 * call setContentView with a layout that holds tv_tip and btn_close; that call wires the close
 * button and then runs initViews. handleIntent copies the launch extras into the public fields,
 * and a main-thread handler runs delayed closes until the screen is destroyed.
 */
package com.ixrerel.hoori.ad.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import ad.manager.VideoAdManager;
import com.ixrerel.hoori.R;

/**
 * Base of the video ad screens: reads what VideoAdManager put in the intent, shows a tip line
 * and a close button, and marks a video ad as showing while the screen is up.
 */
public abstract class BaseAdActivity extends AppCompatActivity {

    /**
     * Null until handleIntent copies the code_id extra into it.
     */
    public String adCode;
    public String rewardName;
    public String rewardAmount;
    /** The ad scene the video plays in. */
    public String adScene;
    /** VideoAdManager's show_toast value. */
    public String showToast;
    public boolean rewarded;
    public TextView tipView;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void initViews();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoAdManager.getInstance().setShowing(true);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // tipView may be null if the layout lacks tv_tip, which showError allows for; btn_close
        // has no such check and must exist in the layout.
        tipView = findViewById(R.id.tv_tip);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the views are found, so subclasses can already use tipView inside initViews.
        initViews();
    }

    public void handleIntent(Intent intent) {
        adCode = intent.getStringExtra("code_id");
        rewardName = intent.getStringExtra("name");
        adScene = intent.getStringExtra("ad_scene");
        showToast = intent.getStringExtra("show_toast");
    }

    /** The video played to its end or was skipped: the screen closes. */
    public void onVideoDone() {
        finish();
    }

    public void delayClose(long delayMillis) {
        // Each call queues its own close; onDestroy removes all of them so none runs on a
        // destroyed screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMillis);
    }

    public void showError(String message) {
        if (tipView != null) {
            tipView.setText("视频加载失败：" + message);
        }
    }

    @Override
    public void onDestroy() {
        // Pending delayed closes are dropped before the showing flag is cleared.
        handler.removeCallbacksAndMessages(null);
        VideoAdManager.getInstance().setShowing(false);
        super.onDestroy();
    }
}
