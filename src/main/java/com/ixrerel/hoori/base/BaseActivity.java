/*
 * Is the shared base for the app's activities. It creates one main-thread Handler on first use,
 * keeps a single reusable progress dialog, and forwards runtime permission results to
 * PermissionManager. onDestroy dismisses the dialog and clears the handler's queued work, so
 * neither outlives the screen.
 */
package com.ixrerel.hoori.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import common.app.core.permission.manager.PermissionManager;

/** Base of the app's screens: a main-thread handler, a progress dialog, permission results. */
public class BaseActivity extends AppCompatActivity {

    private Handler handler;
    private ProgressDialog progressDialog;

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public Handler getHandler() {
        // Created lazily; onDestroy only clears the handler if it was ever created.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Shows the VIP dialog of the given type; screens that offer one override this. */
    public void showVipOpenDialog(String type) {
    }

    public void showProgressDialog(String message) {
        // A finishing activity's window may already be going away, so no dialog is shown then.
        if (isFinishing()) {
            return;
        }
        // One dialog is reused, and later calls only change its message. It can't be cancelled by
        // back or outside taps, so closeProgressDialog is the only way it goes away.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        // Does nothing when no dialog was ever made or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager receives every result, whatever the requestCode.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        closeProgressDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
