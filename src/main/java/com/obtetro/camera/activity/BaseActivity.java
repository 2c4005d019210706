package com.obtetro.camera.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.obtetro.camera.constants.SystemConstant;

/**
 * Base of the app's screens. Every screen finishes on the app-exit broadcast sent by
 * KakaCameraApp.exitApp, so Back on the camera closes the whole app.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(SystemConstant.EXIT_ACTION);
        // The broadcast comes from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mExitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mExitReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mExitReceiver);
        super.onDestroy();
    }

    /**
     * Subclasses call this first and then handle their own views. The base screen has no
     * clickable views of its own.
     */
    @Override
    public void onClick(View v) {
        // Nothing shared to handle.
    }

    /**
     * Called when a screen's work is done. No screen shows a loading dialog (PhotoLibraryActivity
     * hides its own progress bar), so there is nothing to close.
     */
    protected void hideLoadingView() {
    }
}
