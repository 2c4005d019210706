package com.obtetro.camera.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

/**
 * Wraps the camera device queries of android.hardware.Camera for the camera screen.
 */
public class CameraHelper {

    private final Activity mActivity;

    public CameraHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * The facing and sensor orientation of one camera.
     */
    public static class CameraInfo2 {
        public int facing;
        public int orientation;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    public boolean hasFrontCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean hasBackCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    private boolean hasCamera(int facing) {
        CameraInfo2 info = new CameraInfo2();
        for (int i = 0; i < getNumberOfCameras(); i++) {
            getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public void getCameraInfo(int cameraId, CameraInfo2 cameraInfo) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        cameraInfo.facing = info.facing;
        cameraInfo.orientation = info.orientation;
    }

    /**
     * The screen rotation in degrees (0, 90, 180 or 270).
     */
    public int getLayoutOrientation() {
        switch (mActivity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The value for Camera.setDisplayOrientation so the preview stands upright; the front camera
     * is mirrored, so its result is turned the other way.
     */
    public int getCameraDisplayOrientation(Activity activity, int cameraId) {
        CameraInfo2 info = new CameraInfo2();
        getCameraInfo(cameraId, info);
        int degrees = new CameraHelper(activity).getLayoutOrientation();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
