/*
 * Shows a splash screen that opens KakaCameraActivity only when two conditions hold: camera and
 * storage permissions are granted, and filter data has loaded. Both results arrive as messages on
 * mHandler. The handler sets isPermissionChecked or isFilterLoaded and then calls
 * startNextActivity, which launches the camera activity once both flags are true, and only once.
 * Permissions are checked in onCreate and, under set conditions, in onResume; missing ones are
 * requested at runtime. A refusal shows a dialog that either exits or opens system settings, and a
 * return from settings triggers a fresh check. onStop, onDestroy, back and denial remove pending
 * messages, so a late result cannot act on a stopped screen.
 */
package com.obtetro.camera.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;

import com.obtetro.camera.R;
import com.obtetro.camera.constants.HandlerConstants;
import com.obtetro.camera.utils.GPUImageFilterTools;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {

    /**
     * Created on the main thread in onCreate, so every message is handled on the UI thread. The
     * same handler is passed to the filter loader, and the DATA_FILTER_LOADED case is what marks
     * loading as done.
     */
    private Handler mHandler;
    private PackageManager packageManager;
    private static final String TAG = SplashActivity.class.getSimpleName();

    private static final int CODE_FOR_CAMERA_PERMISSION = 1;
    /**
     * Equal to CODE_FOR_CAMERA_PERMISSION, that is 1.
     */
    private static final int SETTING_REQUEST_CODE = CODE_FOR_CAMERA_PERMISSION;
    private static final String PACKAGE_URL_SCHEME = "package:";

    /**
     * Set after the launch so that a later pair of ready messages cannot start the camera activity
     * a second time.
     */
    private boolean isNextActivityAlreadyStart;
    private boolean isFilterLoaded;
    private boolean isPermissionChecked;
    /**
     * True while a runtime request is outstanding. It keeps onResume from issuing another request
     * while the system permission dialog is still deciding.
     */
    private boolean isPermissionHasRequest;
    /**
     * Set by the dialog's settings button and not cleared in this class, so every later resume
     * runs the check again.
     */
    private boolean isBackFromPermissionSetting;
    /**
     * True from the start of a filter load until its DATA_FILTER_LOADED message is handled, or
     * until onStop finds that message still queued.
     */
    private boolean isLoadingFilterData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        packageManager = getPackageManager();
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case HandlerConstants.PERMISSION_GRANTED:
                        isPermissionChecked = true;
                        startNextActivity();
                        break;

                    case HandlerConstants.PERMISSION_REQUEST:
                        showPermissionDialog();
                        break;

                    case HandlerConstants.PERMISSION_DENIED:
                        // Drops any queued filter-loaded message before finishing, so it cannot
                        // start the camera activity after a denial.
                        mHandler.removeCallbacksAndMessages(null);
                        finish();
                        break;

                    case HandlerConstants.DATA_FILTER_LOADED:
                        isFilterLoaded = true;
                        isLoadingFilterData = false;
                        startNextActivity();
                        break;

                    default:
                        break;
                }
            }
        };

        // If this first check issues a request, isPermissionHasRequest becomes true and the
        // onResume that follows skips its own check. If everything is already granted, both calls
        // post PERMISSION_GRANTED; the onResume reset runs before either message is handled, and
        // startNextActivity ignores duplicates.
        checkRequiredPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both readiness flags are reset on each resume, so the launch waits for results produced
        // during this visible period.
        isFilterLoaded = false;
        isPermissionChecked = false;

        // Re-checks on the first resume, before any request has been made or after all were
        // granted, or after a trip to system settings. In other cases the result arrives through
        // onRequestPermissionsResult instead.
        if (isBackFromPermissionSetting || !isPermissionHasRequest) {
            checkRequiredPermissions();
        }

        // Prevents a second load from starting while one is still running. The flag is cleared
        // only by the "loaded" message.
        if(!isLoadingFilterData){
            isLoadingFilterData = true;
            GPUImageFilterTools.loadingGPUImageFilterData(this, mHandler);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A dropped "loaded" message is made up for by a new load on the next resume.
        if (mHandler.hasMessages(HandlerConstants.DATA_FILTER_LOADED)) isLoadingFilterData = false;
        // Also removes any queued permission messages; the next resume posts new ones if its check
        // runs.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void startNextActivity() {
        // Example: the permission message arrives first and sets isPermissionChecked, but
        // isFilterLoaded is still false, so nothing happens. The later filter message makes both
        // flags true, and the launch goes ahead. finish() takes the splash screen off the back
        // stack.
        if (isFilterLoaded && isPermissionChecked && !isNextActivityAlreadyStart) {
            Intent intent = new Intent();
            intent.setClass(this, KakaCameraActivity.class);
            startActivity(intent);
            finish();

            isNextActivityAlreadyStart = true;
        }
    }

    private void checkRequiredPermissions() {

        // On a device with neither a back nor a front camera no message is posted, so
        // isPermissionChecked stays false and startNextActivity never proceeds.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {

            // Each check returns PERMISSION_GRANTED or PERMISSION_DENIED for the given package
            // name.
            int checkResultForCamera = packageManager.checkPermission(
                    Manifest.permission.CAMERA,
                    "com.obtetro.camera");

            int checkResultForAccessExternalStorage = packageManager.checkPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    "com.obtetro.camera");

            int checkResultForWriteExternalStorage = packageManager.checkPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "com.obtetro.camera");

            // Requested in this order: camera, then write storage, then read storage. The result
            // handler needs every one of them granted.
            List<String> deniedPermissions = new ArrayList<>();

            if (checkResultForCamera != PackageManager.PERMISSION_GRANTED)
                deniedPermissions.add(Manifest.permission.CAMERA);

            if (checkResultForWriteExternalStorage != PackageManager.PERMISSION_GRANTED)
                deniedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (checkResultForAccessExternalStorage != PackageManager.PERMISSION_GRANTED)
                deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

            // Example: if the camera is granted and both storage permissions are denied, count is
            // 2 and the request holds write, then read.
            int count = deniedPermissions.size();

            if(count > 0) {
                isPermissionHasRequest = true;
                String[] permissionList = new String[count];
                // The outcome arrives later in onRequestPermissionsResult, under
                // CODE_FOR_CAMERA_PERMISSION.
                ActivityCompat.requestPermissions(this, deniedPermissions.toArray(permissionList), CODE_FOR_CAMERA_PERMISSION);
            } else{
                // Nothing is missing, so no system dialog appears and the grant is reported at
                // once.
                mHandler.sendEmptyMessage(HandlerConstants.PERMISSION_GRANTED);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CODE_FOR_CAMERA_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                boolean allGranted = grantResults.length > 0;
                // One non-granted entry makes the result false. Example: [GRANTED, DENIED] gives
                // false, so the explanation dialog is shown.
                for (int result : grantResults) allGranted &= result == PackageManager.PERMISSION_GRANTED;
                if (allGranted) {
                    Log.e(TAG, "onRequestPermissionsResult: ");
                    // Lets a later resume confirm them again, e.g. after leaving before the camera starts.
                    isPermissionHasRequest = false;
                    mHandler.sendEmptyMessage(HandlerConstants.PERMISSION_GRANTED);
                } else {
                    mHandler.sendEmptyMessage(HandlerConstants.PERMISSION_REQUEST);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so the user must choose.
     * Cancel posts PERMISSION_DENIED, which finishes the activity. Settings opens this app's
     * details page in system settings.
     */
    private void showPermissionDialog() {


        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
        alertBuilder.setMessage(getString(R.string.kaka_msg_permission_request));
        alertBuilder.setNegativeButton(getString(R.string.kaka_permission_dlg_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.sendEmptyMessage(HandlerConstants.PERMISSION_DENIED);
                    }
                });

        alertBuilder.setPositiveButton(getString(R.string.kaka_permission_dlg_setting),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isBackFromPermissionSetting = true;
                        Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        settingIntent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
                        // On return the activity resumes, and because isBackFromPermissionSetting
                        // is set, onResume checks permissions again.
                        startActivityForResult(settingIntent, SETTING_REQUEST_CODE);
                    }
                });
        alertBuilder.setCancelable(false);
        alertBuilder.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back at any stage drops pending messages and finishes. The event is still passed to the
        // default handling, and its result is returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            mHandler.removeCallbacksAndMessages(null);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before teardown, so none is handled after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
