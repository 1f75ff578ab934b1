/*
 * Shows one game's details and drives a single download button through fetch, unlock,
 * storage-permission, download, install and open steps. The game id from the launching intent goes
 * to GameDetailsPresenter, whose showGameDetails callback stores the package name, download path
 * and details, then labels the button through checkDownloadState. A tap verifies the user, runs
 * the unlock flow, asks for storage permission and lets prepareDownload pick the next step from
 * the button's current text. Download progress, the package install/remove broadcast and ad
 * display checks all report back into the same shared fields: the button, the progress bar and
 * displayEnabled.
 */
package com.ixrerel.hoori.game.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import common.app.core.user.callback.ResultCallback;
import common.app.core.user.manager.UserManager;
import lib.app.core.ad.listener.VideoAdListener;
import ad.manager.AdPolicyManager;
import ad.manager.InterstitialAdManager;
import ad.manager.SceneAdManager;
import ad.manager.StatisticsReporter;
import ad.manager.TencentAdManager;
import ad.manager.VideoAdManager;
import lib.app.core.config.ConfigManager;
import shared.app.core.config.DownloadManager;
import lib.main.core.config.GdtConfigProvider;
import shared.app.core.game.download.DownloadTaskManager;
import shared.app.core.game.download.PendingTaskRegistry;
import shared.app.core.game.ui.contract.DetailsView;
import shared.app.core.game.ui.dialog.UnlockDialogBuilder;
import shared.app.core.game.ui.presenter.GameDetailsPresenter;
import shared.app.core.image.ImageLoader;
import common.app.core.dialog.vip.view.GameUnlockDialog;
import common.app.core.dialog.vip.view.GameUnlockResultDialog;
import common.app.core.permission.callback.PermissionCallback;
import common.app.core.permission.manager.PermissionManager;
import shared.app.core.permission.manager.StoragePermissionManager;
import shared.kit.core.download.listener.DownloadListener;
import shared.kit.core.download.listener.DownloadPathCallback;
import shared.kit.core.helper.AppInstallHelper;
import shared.kit.core.helper.EventCenter;
import common.kit.base.util.Logger;
import common.kit.base.util.ToastUtils;
import common.util.core.tools.AppUtils;
import shared.kit.core.widget.RoundOutlineProvider;

import com.ixrerel.hoori.R;
import com.ixrerel.hoori.ad.entity.AdConfig;
import com.ixrerel.hoori.ad.view.widget.AdSpaceView;
import com.ixrerel.hoori.base.BaseCompatActivity;
import com.ixrerel.hoori.game.bean.GameDetails;
import com.ixrerel.hoori.runtime.model.PermissionModel;
import com.ixrerel.hoori.user.entity.AppConfigBean;
import com.hyiiio.iopl.utils.ScreenUtils;
import com.hyiiio.iopl.view.CommentTitleView;

import java.io.File;

public class GameDetailsActivity extends BaseCompatActivity<GameDetailsPresenter> implements DetailsView.Callback, SceneAdManager.DisplayChecker {

    /**
     * These labels are also the download state: prepareDownload compares the button's current text
     * with them to choose the next action, so changing a value changes behaviour as well as
     * display. This class never sets DOWNLOAD_COMPLETE_TEXT; it is only matched.
     */
    public static final String RESUME_DOWNLOAD_TEXT = "继续下载";
    public static final String DOWNLOAD_COMPLETE_TEXT = "下载完成";
    public static final String ASSIST_UNAVAILABLE_TEXT = "此辅助暂不提供下载";
    public static final String CHECKING_PACKAGE_TEXT = "检查安装包状态中";
    public static final String OPEN_TEXT = "打开";
    public static final String QUERYING_GAME_TEXT = "游戏查询中";
    public static final String INSTALL_NOW_TEXT = "立即安装";
    public static final String DOWNLOAD_NOW_TEXT = "立即下载";
    public static final String CONNECTING_TEXT = "下载连接中";
    public static final String STARTING_DOWNLOAD_TEXT = "开始下载中";
    public static final String DOWNLOAD_FAILED_TEXT = "下载失败,重新下载";

    public TextView downloadButton;
    public ProgressBar progressBar;

    /**
     * Filled from the loaded details; until then PackageReceiver ignores every broadcast.
     */
    public String packageName;
    /**
     * May be replaced by the path DownloadManager resolves when the original fails
     * AppInstallHelper.isValidUrl, so later checks use the resolved address.
     */
    public String downloadPath;
    public String gameId;

    public GameDetails gameDetails;
    /**
     * Returned by isDisplay to SceneAdManager; the unlock dialogs set it false while they are open
     * and back to true on dismiss.
     */
    public boolean displayEnabled = true;

    public PackageReceiver packageReceiver;

    /**
     * Shared by every startDownload call, so all progress for this screen is written into the same
     * button and bar; each view is null-checked because callbacks can arrive before initViews or
     * after teardown.
     */
    public DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onConnecting(String url) {
            if (downloadButton != null) {
                downloadButton.setText(CONNECTING_TEXT);
            }
        }

        @Override
        public void onStarted(int progress, long currentLength, long totalLength) {
            // A first report of zero or less shows STARTING_DOWNLOAD_TEXT; for example 0 gives
            // that label, while 25 gives "25%" and fills a quarter of the bar.
            if (progress <= 0) {
                if (downloadButton != null) {
                    downloadButton.setText(STARTING_DOWNLOAD_TEXT);
                }
            } else {
                if (downloadButton != null) {
                    downloadButton.setText(progress + "%");
                }
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }
        }

        @Override
        public void onPause() {
            if (downloadButton != null) {
                downloadButton.setText(RESUME_DOWNLOAD_TEXT);
            }
        }

        @Override
        public void onSuccess(File apk) {
            Logger.d("BaseCompatActivity", "onSuccess-->file:" + apk.getAbsolutePath());
            if (downloadButton != null) {
                downloadButton.setText(INSTALL_NOW_TEXT);
            }

            // Install starts at once after a successful download, going through the storage
            // permission check in installDownloadedFile.
            installDownloadedFile(apk);
        }

        @Override
        public void onError(int code, String msg) {
            Logger.d("BaseCompatActivity", "onError-->code:" + code + ",msg:" + msg);
            if (downloadButton != null) {
                // prepareDownload treats this label like DOWNLOAD_NOW_TEXT, so the next tap
                // restarts the download.
                downloadButton.setText(DOWNLOAD_FAILED_TEXT);
            }
        }


        @Override
        public void onProgress(int progress, long currentLength, long totalLength) {
            // Any text this sets, such as "37%", matches none of the fixed labels, so a tap during
            // download falls into prepareDownload's last branch and pauses it.
            Logger.d("BaseCompatActivity", "onProgress-->progress:" + progress);
            if (downloadButton != null) {
                downloadButton.setText(progress + "%");
            }

            if (progressBar != null) {
                progressBar.setProgress(progress);
            }

        }
    };


    /**
     * Registered in onCreate for package added and removed actions with the "package" data scheme,
     * so the intent data is a package URI whose scheme-specific part is the package name.
     */
    public class PackageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("BaseCompatActivity", "onReceive-->PACKAGE_NAME:" + packageName + ",ACTION:" + intent.getAction());
            if (!TextUtils.isEmpty(packageName)) {
                String action = intent.getAction();
                if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
                    // This local shadows the field, so the field is read as
                    // GameDetailsActivity.this.packageName.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    Logger.i("BaseCompatActivity", "--------已安装--------" + packageName);
                    if (packageName.equals(GameDetailsActivity.this.packageName)) {
                        // Cache is cleared before the recheck so checkDownloadState sees the fresh
                        // installed state and shows OPEN_TEXT.
                        DownloadTaskManager.getInstance().clearCache();

                        checkDownloadState();

                        EventCenter.getInstance().post("observer_cmd_vip_deblocking");
                    }
                } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    Logger.i("BaseCompatActivity", "--------已卸载--------" + packageName);
                    if (packageName.equals(GameDetailsActivity.this.packageName)) {
                        checkDownloadState();
                    }
                }
            }
        }
    }

    /**
     * A null intent keeps the previous gameId; a non-null intent without an "id" extra leaves
     * gameId empty, which shows a toast and finishes the screen.
     */
    private void loadGameFromIntent(Intent intent) {
        if (intent != null) {
            gameId = intent.getStringExtra("id");
        }

        if (TextUtils.isEmpty(gameId)) {
            ToastUtils.show("游戏ID为空");
            finish();
            return;
        }

        SceneAdManager.getInstance().setShowAdStatus(true);
        if (presenter != null) {
            // The result returns asynchronously through showGameDetails or showErrorView.
            presenter.loadGameDetails(gameId, true);
        }

    }

    /**
     * A missing or deleted file is ignored silently, with no label change.
     */
    private void startInstallIntent(File apk) {
        if (apk == null || !apk.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N a plain file URI cannot be handed to another app, so the APK is shared
        // through FileProvider under the authority of this package name plus ".provider", and the
        // installer gets temporary read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

        } else {
            Uri uri = Uri.fromFile(apk);
            intent.setDataAndType(uri, AppInstallHelper.getInstance().getMimeType(apk));

        }
        // Only startActivity is guarded; a RuntimeException such as ActivityNotFoundException is
        // turned into a toast with its message.
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
            ToastUtils.show("安装失败：" + e.getMessage());
        }
    }

    private void showInsertAd(AdConfig adConfig) {
        // The interstitial is tried only when the remote game_enter flag equals "1" and a config
        // exists; registering this activity as the display checker lets SceneAdManager query
        // isDisplay.
        if ("1".equals(ConfigManager.getInstance().getConfig().getGame_enter())) {
            if (adConfig != null) {
                SceneAdManager.getInstance().setDisplayChecker(this);
                SceneAdManager.getInstance().tryShowAd(ConfigManager.getInstance().getInsertAdDelay(), adConfig, this, "3");
            }
        }
    }


    private void requestStoragePermission() {
        // With no download address there is nothing to fetch, so the button is labelled
        // unavailable and no permission is requested.
        if (TextUtils.isEmpty(downloadPath)) {
            if (downloadButton != null) {
                downloadButton.setText(ASSIST_UNAVAILABLE_TEXT);
            }

            if (progressBar != null) {
                progressBar.setProgress(100);
            }
            return;
        }
        PermissionManager.getInstance().request(this, new PermissionCallback() {
            @Override
            public PermissionModel[] getPermissions() {
                // Write and read storage are requested together, with request codes 101 and 102
                // and the same explanation string.
                PermissionModel writeModel = new PermissionModel(Manifest.permission.WRITE_EXTERNAL_STORAGE, GameDetailsActivity.this.getResources().getString(R.string.main_runtime_permission_storage), 101);
                PermissionModel readModel = new PermissionModel(Manifest.permission.READ_EXTERNAL_STORAGE, GameDetailsActivity.this.getResources().getString(R.string.main_runtime_permission_storage), 102);
                return new PermissionModel[]{writeModel, readModel};
            }

            @Override
            public String getSettingsTip() {
                return getResources().getString(R.string.main_runtime_permission_game_storage) + "是否立即前往设置?";
            }

            @Override
            public void onResult(boolean success) {
                Logger.d("BaseCompatActivity", "onRequstPermissionResult-->success:" + success);
                // On refusal the flow stops here; the button keeps its label and the user must tap
                // again.
                if (!success) {

                    return;
                }
                prepareDownload();
            }
        });
    }

    /**
     * Three paths: already unlocked goes straight to the permission request; a non-VIP user sees
     * GameUnlockDialog; otherwise a rewarded-video unlock dialog is shown. displayEnabled is set
     * false before each dialog shows and restored on its dismiss.
     */
    private void checkUnlock() {
        if (gameDetails == null) {
            return;
        }

        if ("1".equals(gameDetails.getIs_unlock())) {
            Logger.d("BaseCompatActivity", "unLocker-->已解锁");
            requestStoragePermission();
            return;
        }

        if (!UserManager.getInstance().isVip()) {
            Logger.d("BaseCompatActivity", "unLocker-->非会员");
            GameUnlockDialog dialog = GameUnlockDialog.create(getActivityContext()).setOutsideCancel(true).setBackCancel(true).setOnActionListener(new GameUnlockDialog.OnActionListener() {
                @Override
                public void onClose(View v, GameUnlockDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // Confirming opens a second result dialog whose own dismiss restores
                    // displayEnabled, covering the case where the first dialog's dismiss left it
                    // false.
                    final GameUnlockResultDialog dialog = GameUnlockResultDialog.create(getActivityContext()).setOutsideCancel(true).setBackCancel(true).setOnActionListener(new GameUnlockResultDialog.OnActionListener() {
                        @Override
                        public void onClose(View v, GameUnlockResultDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Logger.d("BaseCompatActivity", "showVipOpenDialog2->onDismiss");
                            displayEnabled = true;
                        }
                    });
                    dialog.show();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Logger.d("BaseCompatActivity", "showVipOpenDialog2->onDismiss");
                    AppConfigBean appConfigBean = GdtConfigProvider.getInstance().getConfig();
                    // displayEnabled is restored here only when game_deblocking2 is missing or has
                    // no big image; otherwise it stays false until another dismiss listener, such
                    // as the result dialog's, sets it back.
                    if (appConfigBean.getGame_deblocking2() == null || TextUtils.isEmpty(appConfigBean.getGame_deblocking2().getBig_img())) {
                        displayEnabled = true;
                    }
                }
            });

            displayEnabled = false;
            dialog.show();
        } else {
            Logger.d("BaseCompatActivity", "unLocker-->未解锁");
            AppConfigBean appConfigBean = GdtConfigProvider.getInstance().getConfig();
            final AdConfig copyrightAdConfig = appConfigBean.getCopyright_ad_config();

            displayEnabled = false;

            Dialog dialog = UnlockDialogBuilder.create(this).setCancelable(true).setCanceledOnTouchOutside(true).setGameInfo(gameDetails.getIcon(), gameDetails.getTitle()).setOnUnlockClickListener(new UnlockDialogBuilder.OnUnlockClickListener() {
                @Override
                public void onUnlockClick() {
                    VideoAdManager.getInstance().startPreviewAd(copyrightAdConfig, "看视频解锁游戏辅助", "2", new VideoAdListener() {
                        @Override
                        public void onAdReward(boolean success) {
                            // Only a successful reward while details are still loaded triggers the
                            // unlock, and it runs 500 ms later through the activity handler.
                            if (success && gameDetails != null) {
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestUnlock();
                                    }
                                }, 500);
                            }
                        }
                    });
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    displayEnabled = true;
                }
            });
            dialog.show();
        }

    }

    private void requestUnlock() {
        ToastUtils.show("解锁中,请稍后...");
        showProgressDialog("解锁中,请稍后...");
        AppConfigBean appConfigBean = GdtConfigProvider.getInstance().getConfig();
        final AdConfig adConfig = appConfigBean.getCopyright_ad_config();
        UserManager.getInstance().unlockWithAd(gameId, adConfig == null ? "4" : adConfig.getAd_type(), new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!GameDetailsActivity.this.isFinishing()) {
                    closeProgressDialog();
                    if (gameDetails != null) {
                        // Marking the cached details unlocked makes the next tap go directly to
                        // the permission request in checkUnlock.
                        gameDetails.setIs_unlock("1");
                    }
                    ToastUtils.show("已解锁！");
                    requestStoragePermission();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (!GameDetailsActivity.this.isFinishing()) {
                    closeProgressDialog();
                    // Code 5001 shows the unlock result dialog and hides ads until it is
                    // dismissed; 5002 continues to the storage permission as if unlocked; any
                    // other code only shows the server message.
                    if (5001 == code) {
                        displayEnabled = false;
                        GameUnlockResultDialog dialog = GameUnlockResultDialog.create(GameDetailsActivity.this.getActivityContext()).setOutsideCancel(true).setBackCancel(true).setOnActionListener(new GameUnlockResultDialog.OnActionListener() {
                            @Override
                            public void onClose(View v, GameUnlockResultDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Logger.d("BaseCompatActivity", "showVipOpenDialog->onDismiss");
                                displayEnabled = true;
                            }
                        });
                        dialog.show();
                    } else if (5002 == code) {
                        requestStoragePermission();
                    } else {
                        ToastUtils.show(msg);
                    }
                }
            }
        });
    }

    /**
     * Does nothing before details load. The subtitle joins score and download count, so score
     * "9.1" and down_rate "2000" give "9.1分 | 2000次下载".
     */
    private void bindGameViews() {
        if (gameDetails == null) {
            return;
        }
        TextView subtitle = findViewById(R.id.tv_subtitle);
        subtitle.setText(String.format("%s分 | %s次下载", gameDetails.getScore(), gameDetails.getDown_rate()));

        TextView title = findViewById(R.id.tv_title);
        title.setText(gameDetails.getTitle());

        TextView desc = findViewById(R.id.tv_desc);
        desc.setText(gameDetails.getDescription());

        ImageView icon = findViewById(R.id.game_icon);
        // setOutlineProvider exists only from Lollipop, so older devices keep square icon corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.getInstance().dpToPx(12.0F)));
        }
        ImageLoader.getInstance().loadImage(icon, gameDetails.getIcon());
    }

    /**
     * Sets the button label from the current state without starting anything. Order matters: empty
     * path, unresolved path, active download, installed, downloaded, unfinished task, and finally
     * never started. The bar is set to 100 in every idle state so it reads as a full button.
     */
    public void checkDownloadState() {
        if (isUrlEmpty(downloadPath)) {
            Logger.d("BaseCompatActivity", "checkedDownload-->下载地址为空");
            // With no address, an unlocked game shows that the assist is unavailable, while a
            // locked one still shows DOWNLOAD_NOW_TEXT so a tap leads into the unlock flow.
            if (gameDetails != null && "1".equals(gameDetails.getIs_unlock())) {
                Logger.d("BaseCompatActivity", "checkedDownload-->辅助已领取");
                if (downloadButton != null) {
                    downloadButton.setText(ASSIST_UNAVAILABLE_TEXT);
                }
                if (progressBar != null) {
                    progressBar.setProgress(100);
                }
            } else {
                if (downloadButton != null) {
                    downloadButton.setText(DOWNLOAD_NOW_TEXT);
                }
                if (progressBar != null) {
                    progressBar.setProgress(100);
                }
            }
            return;
        }

        if (!AppInstallHelper.getInstance().isValidUrl(downloadPath)) {
            Logger.d("BaseCompatActivity", "checkedDownload-->下载地址不合法,重定向中");
            // The path is resolved first, then this method runs again with the resolved address to
            // choose the label.
            DownloadManager.getInstance().download(downloadPath, new DownloadPathCallback() {
                @Override
                public void onSuccess(String path) {
                    Logger.d("BaseCompatActivity", "checkedDownload-->download：" + path);
                    downloadPath = path;
                    checkDownloadState();
                }

                @Override
                public void onFailure(String err) {
                    if (downloadButton != null) {
                        downloadButton.setText(ASSIST_UNAVAILABLE_TEXT);
                    }
                }
            });
            return;
        }

        // The label is left as it is because downloadListener is already updating it.
        if (DownloadTaskManager.getInstance().isDownloading(downloadPath)) {
            Logger.d("BaseCompatActivity", "checkedDownload-->正在下载中");
            return;
        }

        if (AppInstallHelper.getInstance().isInstalled(this, packageName)) {
            Logger.d("BaseCompatActivity", "checkedDownload-->已安装");
            downloadButton.setText(OPEN_TEXT);
            progressBar.setProgress(100);
        } else if (DownloadTaskManager.getInstance().isDownloaded(downloadPath)) {
            Logger.d("BaseCompatActivity", "checkedDownload-->已下载，待安装");
            downloadButton.setText(INSTALL_NOW_TEXT);
            progressBar.setProgress(100);
        } else {
            // A task that exists but is neither downloading nor finished is treated as paused, so
            // RESUME_DOWNLOAD_TEXT leads back into startDownload.
            if (DownloadTaskManager.getInstance().getTask(downloadPath) != null) {
                Logger.d("BaseCompatActivity", "checkedDownload-->存在未完成的下载任务");
                //存在未完成的下载任务
                downloadButton.setText(RESUME_DOWNLOAD_TEXT);
                progressBar.setProgress(100);
            } else {
                Logger.d("BaseCompatActivity", "checkedDownload-->未开始下载过");
                downloadButton.setText(DOWNLOAD_NOW_TEXT);
                progressBar.setProgress(100);
            }

        }
    }

    /**
     * Takes the cheapest step available: open the installed app, install a finished APK, resolve
     * an invalid address first, or start the transfer. Every path that transfers data uses
     * downloadListener.
     */
    public void startDownload() {
        if (AppInstallHelper.getInstance().isInstalled(this, packageName)) {
            Logger.d("BaseCompatActivity", "download-->已经安装了");
            downloadButton.setText(OPEN_TEXT);
            progressBar.setProgress(100);
            AppInstallHelper.getInstance().openApp(getActivityContext(), packageName);
            return;
        }

        if (DownloadTaskManager.getInstance().isDownloaded(downloadPath)) {
            Logger.d("BaseCompatActivity", "download-->本地存在APK");
            downloadButton.setText(INSTALL_NOW_TEXT);
            progressBar.setProgress(100);
            resolveInstallState();
            return;
        }

        if (!AppInstallHelper.getInstance().isValidUrl(downloadPath)) {
            Logger.d("BaseCompatActivity", "download-->下载地址不合法");
            if (downloadButton != null) {
                // While the address is resolved the button shows CHECKING_PACKAGE_TEXT with an
                // empty bar, and prepareDownload ignores taps on that label.
                downloadButton.setText(CHECKING_PACKAGE_TEXT);
            }

            if (progressBar != null) {
                progressBar.setProgress(0);
            }

            DownloadManager.getInstance().download(downloadPath, new DownloadPathCallback() {
                @Override
                public void onSuccess(String path) {
                    Logger.d("BaseCompatActivity", "download-->path:" + path);
                    downloadPath = path;
                    // Starts from the resolved address, so later isDownloaded and getTask lookups
                    // key on the same path.
                    DownloadTaskManager.getInstance().startDownload(downloadPath, downloadListener, true);
                }

                @Override
                public void onFailure(String err) {
                    if (downloadButton != null) {
                        downloadButton.setText(ASSIST_UNAVAILABLE_TEXT);
                    }
                }
            });
            return;
        }

        DownloadTaskManager.getInstance().startDownload(downloadPath, downloadListener, true);
    }

    public boolean isUrlEmpty(String url) {
        return TextUtils.isEmpty(url);
    }

    /**
     * Chooses the action from the button text set by checkDownloadState or downloadListener. An
     * installed package always wins and opens the app. The four in-progress or unavailable labels
     * do nothing; any other text, such as a percentage, pauses an active download.
     */
    public void prepareDownload() {
        if (downloadButton != null) {
            String text = downloadButton.getText().toString();
            Logger.d("BaseCompatActivity", "readyDownload-->BTN_TEXT:" + text);
            if (AppInstallHelper.getInstance().isInstalled(this, packageName)) {
                downloadButton.setText(OPEN_TEXT);
                progressBar.setProgress(100);
                AppInstallHelper.getInstance().openApp(getActivityContext(), packageName);
                return;
            }
            if (OPEN_TEXT.equals(text)) {
                AppInstallHelper.getInstance().openApp(getActivityContext(), packageName);
            } else if (DOWNLOAD_NOW_TEXT.equals(text) || DOWNLOAD_FAILED_TEXT.equals(text)) {
                startDownload();
            } else if (INSTALL_NOW_TEXT.equals(text) || DOWNLOAD_COMPLETE_TEXT.equals(text)) {
                resolveInstallState();
            } else if (RESUME_DOWNLOAD_TEXT.equals(text)) {
                startDownload();
            } else if (!CHECKING_PACKAGE_TEXT.equals(text) && !STARTING_DOWNLOAD_TEXT.equals(text) && !CONNECTING_TEXT.equals(text) && !ASSIST_UNAVAILABLE_TEXT.equals(text)) {
                if (DownloadTaskManager.getInstance().isDownloading(downloadPath)) {
                    DownloadTaskManager.getInstance().pauseDownload();
                }
            }

        }
    }

    /**
     * No permissions are listed here; StoragePermissionManager decides what to check, and only a
     * granted result launches the installer.
     */
    public void installDownloadedFile(final File apk) {
        StoragePermissionManager.getInstance().requestPermission(getApplicationContext(), new PermissionCallback() {
            @Override
            public PermissionModel[] getPermissions() {
                return new PermissionModel[0];
            }

            @Override
            public String getSettingsTip() {
                return null;
            }

            @Override
            public void onResult(boolean success) {
                if (success) {
                    startInstallIntent(apk);
                }
            }
        });

    }

    /**
     * Used for the install labels: open if the package is already there, install the cached APK if
     * present, otherwise clear the cache and download again. The last branch cannot loop back
     * here, because startDownload only calls this when the file is downloaded.
     */
    public void resolveInstallState() {
        if (AppInstallHelper.getInstance().isInstalled(this, packageName)) {
            if (downloadButton != null) {
                downloadButton.setText(OPEN_TEXT);
                progressBar.setProgress(100);
            }
            AppInstallHelper.getInstance().openApp(getApplicationContext(), packageName);
        } else {
            if (DownloadTaskManager.getInstance().isDownloaded(downloadPath)) {
                String apkPath = DownloadTaskManager.getInstance().getApkPath(downloadPath);
                installDownloadedFile(new File(apkPath));
            } else {
                DownloadTaskManager.getInstance().clearCache();
                startDownload();
            }

        }
    }

    @Override
    public void onDestroy() {

        // The checker is cleared first so SceneAdManager stops querying this activity once it is
        // being destroyed.
        SceneAdManager.getInstance().setDisplayChecker(null);

        super.onDestroy();

        if (packageReceiver != null) {
            unregisterReceiver(packageReceiver);
        }

        closeProgressDialog();

        // Pending path resolutions are cancelled and the download and pending-task singletons are
        // released, so downloads on this screen stop with it.
        DownloadManager.getInstance().cancelAll();
        DownloadTaskManager.getInstance().release();

        PendingTaskRegistry.getInstance().release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadGameFromIntent(intent);
    }

    @Override
    public void onReload() {
        super.onReload();
        // A reload is skipped while the presenter is already fetching, avoiding duplicate
        // requests.
        if (presenter != null && !presenter.isLoading()) {
            presenter.loadGameDetails(gameId, true);
        }
    }

    @Override
    public void finish() {
        // Every exit, including the early finish for an empty id, stops scene ads and resets the
        // interstitial state.
        super.finish();
        SceneAdManager.getInstance().stopAd();
        InterstitialAdManager.getInstance().resetAdState();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The finally block sets up the presenter, layout and initial load even if receiver
        // registration throws; that exception still propagates afterwards.
        try {
            this.packageReceiver = new PackageReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
            registerReceiver(this.packageReceiver, intentFilter);
        } finally {
            presenter = new GameDetailsPresenter();
            presenter.attachView(this);

            // The layout is set before loadGameFromIntent so that a result arriving quickly finds
            // its views.
            setContentView(R.layout.huoyui_activity_game_details);
            loadGameFromIntent(getIntent());
        }


    }

    @Override
    public void initViews() {
        CommentTitleView commentTitleView = findViewById(R.id.title_view);
        commentTitleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onTitleClick(View view) {
                GameDetailsActivity.this.finish();
            }
        });

        View downloadBtn = findViewById(R.id.btn_download);
        // Each tap first verifies the user's identity behind a progress dialog and only then runs
        // checkUnlock; the result is dropped if the screen is finishing.
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("检查用户身份中...");
                UserManager.getInstance().verifyIdentity(new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if (!GameDetailsActivity.this.isFinishing()) {
                            closeProgressDialog();
                            checkUnlock();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (!GameDetailsActivity.this.isFinishing()) {
                            closeProgressDialog();
                            ToastUtils.show("检查用户身份失败：" + msg);
                        }
                    }
                });

            }
        });

        // The same view that receives the click listener is kept as the label holder;
        // QUERYING_GAME_TEXT stays until showGameDetails runs checkDownloadState.
        downloadButton = findViewById(R.id.btn_download);
        downloadButton.setText(QUERYING_GAME_TEXT);

        progressBar = findViewById(R.id.download_progress);
        progressBar.setProgress(100);
    }

    @Override
    public void initData() {
        setAdView(GdtConfigProvider.getInstance().getConfig().getGame_details_ad_config());
        setBannerAdView(GdtConfigProvider.getInstance().getConfig().getMain_ad_config());
    }

    /**
     * Nothing is shown when no config exists. A stream policy of "2" replaces the configured code
     * and type with the Tencent stream code, type "1" and source "2".
     */
    public void setAdView(AdConfig adConfig) {
        if (adConfig != null) {
            Logger.d("BaseCompatActivity", "setAdView-->adConfig：" + adConfig.toString());
            AdSpaceView adSpaceView = findViewById(R.id.view_ad_draw);
            adSpaceView.setDelayedSecond(AppUtils.getInstance().parseInt(adConfig.getDelayed_second()));
            adSpaceView.setAdWidth(ScreenUtils.getInstance().getScreenWidth());
            adSpaceView.setAdScene("17");
            if ("2".equals(AdPolicyManager.getInstance().getStreamPolicy())) {
                adSpaceView.setAdCode(TencentAdManager.getInstance().getAdConfig().getStream());
                adSpaceView.setAdType("1");
                adSpaceView.setAdSource("2");
            } else {
                adSpaceView.setAdCode(adConfig.getAd_code());
                adSpaceView.setAdType(adConfig.getAd_type());
            }
            // After the current policy request is cancelled successfully, the next stream policy
            // is fetched for a later load.
            AdPolicyManager.getInstance().cancelPolicyRequest(adConfig.getAd_type(), new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    Logger.d("BaseCompatActivity", "setAdView-->onSuccess拉取下次需展示的广告");
                    AdPolicyManager.getInstance().fetchStreamPolicy();
                }
            });
            adSpaceView.loadAd();
        }
    }

    /**
     * Mirrors setAdView for the bottom banner: a banner policy of "2" uses the Tencent banner code
     * with type "3" and source "2", and a successful cancel fetches the next banner policy.
     */
    public void setBannerAdView(AdConfig adConfig) {
        if (adConfig != null) {
            Logger.d("BaseCompatActivity", "setAdView-->adConfig：" + adConfig.toString());
            AdSpaceView adSpaceView = findViewById(R.id.view_ad_banner);
            adSpaceView.setDelayedSecond(AppUtils.getInstance().parseInt(adConfig.getDelayed_second()));
            adSpaceView.setAdWidth(ScreenUtils.getInstance().getScreenWidth());
            adSpaceView.setAdScene("17");
            final String bannerPolicy = AdPolicyManager.getInstance().getBannerPolicy();
            Logger.d("BaseCompatActivity", "setBottomBanner-->string:" + bannerPolicy);
            if ("2".equals(bannerPolicy)) {
                adSpaceView.setAdCode(TencentAdManager.getInstance().getAdConfig().getBanner());
                adSpaceView.setAdType("3");
                adSpaceView.setAdSource("2");
            } else {
                adSpaceView.setAdType(adConfig.getAd_type());
                adSpaceView.setAdCode(adConfig.getAd_code());
            }
            AdPolicyManager.getInstance().cancelPolicyRequest(adConfig.getAd_type(), new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    Logger.d("BaseCompatActivity", "setBannerAdView-->onSuccess拉取下次需展示的广告");
                    AdPolicyManager.getInstance().fetchBannerPolicy();
                }
            });
            adSpaceView.loadAd();
        }
    }

    @Override
    public void complete() {

    }

    @Override
    public void showLoadingView(boolean start) {
        // true shows the full loading layout, used for the first load; false only shows a progress
        // dialog over content already on screen.
        if (start) {
            super.showLoadingLayout(true);
        } else {
            showProgressDialog("加载中，请稍后...");
        }
    }


    @Override
    public void showErrorView(int code, String message) {
        closeProgressDialog();
        // The error page replaces the screen only when nothing has loaded; otherwise the existing
        // content stays and the message is shown as a toast.
        if (gameDetails == null) {
            showErrorLayout(message);
        } else {
            super.showContentLayout();
            ToastUtils.show(message);
        }
    }

    @Override
    public void showGameDetails(GameDetails bean) {
        closeProgressDialog();
        if (!isFinishing()) {
            super.showContentLayout();
            // These fields must be assigned before checkDownloadState, which reads all three to
            // pick the label.
            packageName = bean.getPackage_name();
            downloadPath = bean.getDown_path();

            gameDetails = bean;
            checkDownloadState();

            bindGameViews();
            showInsertAd(GdtConfigProvider.getInstance().getConfig().getCommon_insert_ad_config());

            AdConfig copyrightAd = GdtConfigProvider.getInstance().getConfig().getCopyright_ad_config();
            if ("0".equals(bean.getIs_unlock()) && copyrightAd != null) {
                StatisticsReporter.getInstance().reportAdEvent("17", copyrightAd.getAd_code(), "游戏辅助解锁");
            }

        }
    }

    @Override
    public boolean isDisplay() {
        Logger.d("BaseCompatActivity", "isDisplay-->isDisplay:" + displayEnabled);
        return displayEnabled;
    }

    /**
     * Gives callers holding an instance access to the private unlock request, with the same
     * progress dialog and result handling.
     */
    public static void triggerUnlockRequest(GameDetailsActivity activity) {
        activity.requestUnlock();
    }
}
