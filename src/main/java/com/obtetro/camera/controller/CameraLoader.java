/*
 * Wraps one android.hardware.Camera behind a GPUImage preview, handling opening and releasing it,
 * tap and sensor focus, flash choice, and capture with background saving. onResume opens the
 * camera at mCurrentCameraId and configures it, onPause stops the listeners and releases it, and
 * switchCamera releases it and then opens the next id. Focus requests go through the main handler
 * and are gated by the SensorControler focus lock, which autoFocusCallback clears 500 ms after
 * each result. takePicture applies the flash choice and hands the JPEG bytes to SavePictureTask.
 * That task crops, rotates by mOrientation, optionally filters, saves three outputs and reports
 * two paths to the PictureTakenListener.
 */
package com.obtetro.camera.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.OrientationEventListener;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.components.FocusImageView;
import com.obtetro.camera.constants.SystemConstant;
import com.obtetro.camera.entity.RatioType;
import com.obtetro.camera.utils.CamParaUtils;
import com.obtetro.camera.utils.CameraHelper;
import com.obtetro.camera.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class CameraLoader {

    public static final String TAG                    = CameraLoader.class.getSimpleName();
    private static final int   MIN_PREVIEW_WIDTH      = 960;
    /**
     * Upper width bound passed to getPropPictureSize when choosing the capture size for the
     * current ratio.
     */
    private static final int   MAX_PICTURE_WIDTH      = 4000;
    public static final int    MEDIA_TYPE_IMAGE       = 1;
    public static final int    MEDIA_TYPE_VIDEO       = 2;
    /**
     * Device orientation snapped to 0, 90, 180 or 270 by the listener from
     * startOrientationChangeListener. SavePictureTask reads it on its worker thread when it builds
     * the rotation.
     */
    private              int   mOrientation           = 0;
    /**
     * Index passed to openCamera and cycled by switchCamera. The capture code compares it directly
     * with the CameraInfo facing constants.
     */
    private              int   mCurrentCameraId       = 0;
    /**
     * Sensor orientation minus layout orientation, kept in 0..359. For example, a sensor at 90 and
     * a layout at 270 give (90 - 270 + 360) % 360 = 180.
     */
    private              int   mDisplayOrientation;
    private              int   mLayoutOrientation;
    /**
     * True only between a successful setUpCamera and the next releaseCamera.
     */
    private              boolean isCameraAvailable;
    private              Camera.Parameters mParams;
    private              Activity          mActivity;
    private              SensorControler   mSensorControler;
    private              FocusImageView    mFocusImageView;
    private              PictureTakenListener mListener;
    private              GPUImage             mGPUImage;
    private              GLSurfaceView        mCameraView;
    private              CameraHelper                  mCameraHelper;
    private              CameraOrientationListener     mOrientationListener;
    private              OrientationEventListener      mOrEventListener;
    private              Handler mHandler;
    /**
     * Null while the camera is released or after a failed open, so callers must check it before
     * use.
     */
    public               Camera mCameraInstance;
    /**
     * Set only by setFlashLightMode after a supported-mode check. While it is null, takePicture
     * turns flash off.
     */
    private              String   currentFlashMode;
    private              int mThumbnailWidth;
    /**
     * True when the current camera is not front-facing. It stays false until initCameraParameters
     * first runs, so flash changes are refused and the focus matrix mirrors until then.
     */
    private              boolean  mIsCameraBackForward;


    /**
     * Creates the handler on the calling thread, so focus runnables run on that thread's looper.
     * It also registers the sensor focus trigger and starts the coarse orientation listener. The
     * camera itself is opened later by onResume.
     */
    public CameraLoader(Activity activity, GPUImage gpuImage, CameraHelper cameraHelper,
            GLSurfaceView glSurfaceView) {
        mActivity = activity;
        mGPUImage = gpuImage;
        mCameraHelper = cameraHelper;
        mCameraView = glSurfaceView;
        mHandler = new Handler();
        mSensorControler = SensorControler.getInstance();
        // Each sensor focus event re-centres focus using the 3:4 layout rule in initFocusPosition.
        mSensorControler.setCameraFocusListener(new SensorControler.CameraFocusListener() {
            @Override public void onFocus() {
                initFocusPosition(RatioType.RATIO_TYPE_3_4.value());
            }
        });

        mOrientationListener = new CameraOrientationListener(mActivity);
        mOrientationListener.enable();
        if (mCameraInstance != null) {
            startOrientationChangeListener();
        }
        // Thumbnail width is the screen width minus four gaps, split across the grid columns. For
        // example, a 1080-pixel screen with a gap of 10 and 3 columns gives (1080 - 40) / 3 = 346.
        mThumbnailWidth = (KakaCameraApp.mScreenWidth - SystemConstant.GRID_SEP * 4) / SystemConstant.GRID_COLUMN_COUNT;
    }

    public void setFocusImageView(FocusImageView focusImageView) {
        mFocusImageView = focusImageView;
    }

    public void onCameraFocus(final Point point) {
        onCameraFocus(point, false);
    }

    /**
     * Requests are dropped, not queued, while focus is locked. When onFocus starts an autofocus,
     * the lock is taken and the indicator is shown, and autoFocusCallback releases the lock later.
     * needDelay postpones the attempt by 300 ms.
     */
    public void onCameraFocus(final Point point, boolean needDelay) {
        long delay = 0;
        if (needDelay) {
            delay = 300;
        }
        mHandler.postDelayed(new Runnable() {
            @Override public void run() {
                if (!mSensorControler.isFocusLocked()) {
                    if (onFocus(point, autoFocusCallback)) {
                        mSensorControler.lockFocus();
                        mFocusImageView.startFocus(point);
                    }
                }
            }
        }, delay);
    }

    /**
     * Returns false when there is no camera or when reading or writing parameters throws. Before
     * ICS, focus areas are skipped and a plain autofocus is started.
     */
    protected boolean onFocus(Point point, Camera.AutoFocusCallback autoFocusCallback) {
        if (mCameraInstance == null) {
            return false;
        }

        Camera.Parameters parameters = null;
        try {
            parameters = mCameraInstance.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // 不支持设置自定义聚焦，则使用自动聚焦，返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return focus(autoFocusCallback);
            }
            Log.i(TAG, "onCameraFocus:" + point.x + "," + point.y);
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            // The screen point is mapped into the camera's -1000..1000 field that Camera.Area
            // requires, which the preview shows turned by the display orientation and mirrored on
            // the front camera, and a 600x600 region is built around it. Each side is clamped to
            // that range, so the region narrows near an edge. A mapped x of 900 gives left 600 and
            // right 1000.
            Matrix toCamera = new Matrix();
            // The matrix is built in the camera-to-screen direction: mirror on the front camera,
            // rotate by the display orientation, scale 2000 units to the screen size, and move the
            // origin to the screen centre.
            toCamera.setScale(mIsCameraBackForward ? 1 : -1, 1);
            toCamera.postRotate(mCameraHelper.getCameraDisplayOrientation(mActivity, mCurrentCameraId));
            toCamera.postScale(KakaCameraApp.mScreenWidth / 2000f, KakaCameraApp.mScreenHeight / 2000f);
            toCamera.postTranslate(KakaCameraApp.mScreenWidth / 2f, KakaCameraApp.mScreenHeight / 2f);
            // Inverting in place turns it into the screen-to-camera mapping. For example, on a
            // 1080x1920 screen a tap at (540, 960) maps to (0, 0), which gives the area (-300,
            // -300, 300, 300).
            toCamera.invert(toCamera);
            float[] mapped = {point.x, point.y};
            toCamera.mapPoints(mapped);
            int x = Math.round(mapped[0]);
            int y = Math.round(mapped[1]);
            int left = x - 300;
            int top = y - 300;
            int right = x + 300;
            int bottom = y + 300;
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;
            // The weight is 100, within the 1..1000 range that Camera.Area accepts. Only one area
            // is sent, so the weight does not compete with any other.
            areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            parameters.setFocusAreas(areas);
            try {
                mCameraInstance.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return focus(autoFocusCallback);
    }

    /**
     * Camera.autoFocus throws, for example when preview is not running. The catch then returns
     * false, so onCameraFocus neither locks focus nor shows the indicator.
     */
    private boolean focus(Camera.AutoFocusCallback autoFocusCallback) {
        boolean isFocusSuccess = true;
        try {
            mCameraInstance.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            e.printStackTrace();
            isFocusSuccess = false;
        }

        return isFocusSuccess;
    }

    /**
     * The camera is opened before the sensor and the orientation listener restart. If the open
     * fails, the listeners still restart with a null camera.
     */
    public void onResume(float ratio) {
        setUpCamera(mCurrentCameraId, ratio);
        mSensorControler.onStart();
        mOrientationListener.enable();
    }

    /**
     * The listeners stop before the camera is released, so the sensor path does not request focus
     * on a camera being torn down.
     */
    public void onPause() {
        mSensorControler.onStop();
        mOrientationListener.disable();
        if (mOrEventListener != null) {
            mOrEventListener.disable();
        }
        releaseCamera();
    }

    /**
     * The old camera is released before the next one opens. The id wraps around, so with two
     * cameras id 1 becomes (1 + 1) % 2 = 0. With zero cameras the modulo throws
     * ArithmeticException.
     */
    public void switchCamera(float previewRatio) {
        releaseCamera();
        mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
        setUpCamera(mCurrentCameraId, previewRatio);
    }

    /**
     * A failed open leaves mCameraInstance null and skips configuration, so isCameraAvailable
     * stays false.
     */
    private void setUpCamera(final int id, final float previewRatio) {
        mCameraInstance = getCameraInstance(id);
        if (mCameraInstance != null) {
            startOrientationChangeListener();
            initCameraParameters(previewRatio);
            isCameraAvailable = true;
        }
    }

    /**
     * Needs a non-null camera. It resets the sensor focus state, sets the picture size for the
     * ratio, then gives GPUImage the camera with its rotation and mirror flag.
     */
    public void initCameraParameters(float previewRatio) {
        mSensorControler.restFoucs();
        mParams = mCameraInstance.getParameters();

        // 根据当前比例获取最合适的图片尺寸
        Camera.Size pictureSize = CamParaUtils.getInstance()
                .getPropPictureSize(mParams.getSupportedPictureSizes(),
                        previewRatio, MAX_PICTURE_WIDTH);
        mParams.setPictureSize(pictureSize.width, pictureSize.height);

        mCameraInstance.setParameters(mParams);

        int displayOrientation = mCameraHelper.getCameraDisplayOrientation(mActivity, mCurrentCameraId);
        CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
        mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
        mLayoutOrientation = mCameraHelper.getLayoutOrientation();
        // The layout orientation is subtracted with +360 so the modulo never sees a negative
        // value.
        mDisplayOrientation = (cameraInfo.orientation - mLayoutOrientation + 360) % 360;
        boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mIsCameraBackForward = !flipHorizontal;
        // On the front camera the focus lock stays held, so onCameraFocus ignores taps and sensor
        // triggers. On the back camera the lock is released.
        if (flipHorizontal) {
            mSensorControler.lockFocus();
        }else {
            mSensorControler.unlockFocus();
        }
        mGPUImage.setUpCamera(mCameraInstance, displayOrientation, flipHorizontal, false);
    }

    /**
     * Posted to the handler so it runs after the current main-thread work. The float ratio is
     * compared with ==, so only the exact 3:4 value takes the first branch.
     */
    public void initFocusPosition(final float previewRatio) {
        mHandler.post(new Runnable() {
            @Override public void run() {
                if (RatioType.RATIO_TYPE_3_4.value() == previewRatio) {
                    // In 3:4 mode the y coordinate is half the screen width, not half the height.
                    // On a 1080x1920 screen this gives (540, 540) instead of (540, 960).
                    onCameraFocus(new Point(KakaCameraApp.mScreenWidth / 2, KakaCameraApp.mScreenWidth / 2));
                } else {
                    onCameraFocus(new Point(KakaCameraApp.mScreenWidth / 2, KakaCameraApp.mScreenHeight / 2));
                }
            }
        });
    }

    /**
     * Returns null when opening fails, after printing the exception.
     */
    private Camera getCameraInstance(final int id) {
        Camera c = null;
        try {
            c = mCameraHelper.openCamera(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Stops preview and clears the preview callback before releasing. Nulling the field makes
     * repeat calls do nothing.
     */
    private void releaseCamera() {
        if (mCameraInstance != null) {
            mCameraInstance.stopPreview();
            mCameraInstance.setPreviewCallback(null);
            mCameraInstance.release();
            mCameraInstance = null;
            isCameraAvailable = false;
        }
    }

    /**
     * Needs an open camera. Focus is locked first so no new autofocus starts during capture.
     */
    public void takePicture(final Context context, final RatioType cameraRatio,
            final GPUImageFilter filter) {
        mSensorControler.lockFocus();
        Camera.Parameters params = mCameraInstance.getParameters();
        // Flash is set to currentFlashMode only on a non-front id with a saved mode. The else
        // branch turns flash off, which covers the front camera and the case where no mode is saved.
        if (mCurrentCameraId != Camera.CameraInfo.CAMERA_FACING_FRONT
                && !TextUtils.isEmpty(currentFlashMode)) {
            params.setFlashMode(currentFlashMode);
            mCameraInstance.setParameters(params);
        } else {
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCameraInstance.setParameters(params);
        }
        // The shutter and raw callbacks are null. Only the JPEG bytes arrive, and they are saved
        // off the main thread.
        mCameraInstance.takePicture(null, null,
                new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        new SavePictureTask(context, data, cameraRatio, filter).execute();
                    }
                });
    }

    /**
     * Holds the capture inputs. It reads mCurrentCameraId and mOrientation from the outer loader
     * when it runs, not when the picture was taken.
     */
    private class SavePictureTask extends AsyncTask<Void, Void, UrlResultHolder> {

        private byte[]    mData;
        private RatioType mCameraRatio;
        private GPUImageFilter mFilter;
        private Context   mContext;

        public SavePictureTask(Context context, byte[] data, RatioType ratioType,
                GPUImageFilter filter) {
            mData = data;
            mContext = context;
            mCameraRatio = ratioType;
            mFilter = filter;
        }

        @Override protected UrlResultHolder doInBackground(Void... params) {
            // The one timestamp is passed to all three saves, so the files share it.
            long time = System.currentTimeMillis();
            File pictureFile = Environment.getExternalStorageDirectory();
            String thumbnailPath;
            String originImagePath;
            Bitmap bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length);

            int x;
            int y;
            int width;
            int height;
            // The crop keeps the full bitmap height and takes width = height / value(). The back
            // camera keeps the left end of the frame and the front camera keeps the right end.
            if (mCameraRatio == RatioType.RATIO_TYPE_3_4) {
                height = bitmap.getHeight();
                width = (int) (height / mCameraRatio.value());
                x = 0;
                if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    x = bitmap.getWidth() - width;
                }
                y = 0;
            } else if (mCameraRatio == RatioType.RATIO_TYPE_1_1) {
                height = bitmap.getHeight();
                width = (int) (height / mCameraRatio.value());
                // For 1:1 the spare width is split unevenly. On a 4000-wide bitmap with a
                // 3000-wide crop, the back camera starts at 250 and the front camera starts at
                // 750.
                if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    x = (bitmap.getWidth() - width) / 4;
                } else {
                    x = (bitmap.getWidth() - width) * 3 / 4;
                }
                y = 0;
            } else {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
                x = 0;
                y = 0;
            }

            //图片旋转
            Matrix matrix = new Matrix();
            // The back camera adds 90 degrees, so device orientation 270 gives 0. The front camera
            // adds 270 at 0 or 180 and adds 90 at 90 or 270, so 0 gives 270 and 90 gives 180.
            if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                matrix.setRotate((mOrientation + Rotation.ROTATION_90.asInt()) % 360);
            } else {
                if (mOrientation == Rotation.NORMAL.asInt()
                        || mOrientation == Rotation.ROTATION_180.asInt()) {
                    matrix.setRotate((mOrientation + Rotation.ROTATION_270.asInt()) % 360);
                } else {
                    matrix.setRotate((mOrientation + Rotation.ROTATION_90.asInt()) % 360);
                }
            }
            Log.v("times", "3" + (System.currentTimeMillis() - time) / 1000);
            // Crops first and then applies the rotation. The true flag turns on bilinear filtering
            // during the transform.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
            Bitmap filterBitmap;
            if (mFilter != null) {
                // A separate GPUImage is created here so the filter runs off-screen on the worker
                // thread.
                GPUImage gpuImage = new GPUImage(mContext);
                gpuImage.setFilter(mFilter, false);
                filterBitmap = gpuImage.getBitmapWithFilterApplied(rotatedBitmap, false, false);
            } else {
                filterBitmap = rotatedBitmap;
            }
            // The app's own picture folder gets the unfiltered rotated image. The system gallery
            // and the thumbnail get the filtered one.
            originImagePath = ImageUtils.saveToKakaPictures(pictureFile, rotatedBitmap, false, time);
            ImageUtils.saveToSystemPictures(mContext, filterBitmap, false, time);
            thumbnailPath = ImageUtils.saveToKakaThumbnails(pictureFile, filterBitmap, mThumbnailWidth, time);
            // Without a filter, filterBitmap is the same object as rotatedBitmap. The isRecycled
            // checks keep each bitmap from being recycled twice.
            if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                rotatedBitmap.recycle();
            }
            if (filterBitmap != null && !filterBitmap.isRecycled()) {
                filterBitmap.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return new UrlResultHolder(originImagePath, thumbnailPath);
        }

        /**
         * Runs on the main thread and passes the saved original and thumbnail paths to the
         * listener, if one is set.
         */
        @Override protected void onPostExecute(UrlResultHolder urlResultHoder) {
            if (mListener != null) {
                mListener.saveImageInfo(urlResultHoder.getOrginImagePath(),
                        urlResultHoder.getThumbnailPath());
            }
        }

        /**
         * Switches the preview surface to draw only on request while the save runs.
         */
        @Override protected void onPreExecute() {
            mCameraView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    public void setPictureTakenListener(PictureTakenListener listener) {
        mListener = listener;
    }

    /**
     * Called once per saved picture, on the main thread.
     */
    public interface PictureTakenListener {
        void saveImageInfo(String originImagePath, String thumbnailPath);
    }

    /**
     * 定向
     */
    private class CameraOrientationListener extends OrientationEventListener {

        /**
         * The current value follows the sensor. The remembered value is a snapshot taken by
         * rememberOrientation.
         */
        private int mCurrentNormalizedOrientation;
        private int mRememberedNormalOrientation;

        public CameraOrientationListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        /**
         * ORIENTATION_UNKNOWN is ignored, so the last known bucket is kept.
         */
        @Override public void onOrientationChanged(int orientation) {
            if (orientation != ORIENTATION_UNKNOWN) {
                mCurrentNormalizedOrientation = normalize(orientation);
            }
        }

        /**
         * Buckets to the nearest right angle, with upper bounds inclusive. For example, 100 gives
         * 90 and 315 gives 270.
         */
        private int normalize(int degrees) {
            if (degrees > 315 || degrees <= 45) {
                return 0;
            }

            if (degrees > 45 && degrees <= 135) {
                return 90;
            }

            if (degrees > 135 && degrees <= 225) {
                return 180;
            }

            if (degrees > 225 && degrees <= 315) {
                return 270;
            }

            // Every int falls into one of the ranges above, so this throw is not reached.
            throw new RuntimeException(
                    "The physics as we know them are no more. Watch out for anomalies.");
        }

        public void rememberOrientation() {
            mRememberedNormalOrientation = mCurrentNormalizedOrientation;
        }

        public int getRememberedNormalOrientation() {
            return mRememberedNormalOrientation;
        }
    }

    /**
     * 闪光灯
     *
     * @param mode 可选参数为关闭、常亮（预览下也常亮）、自动（预览下常亮）和红眼
     * @return boolean型标识闪光灯设置是否成功
     */
    public synchronized boolean setFlashLightMode(Context con, final String mode) {

        // Returns false on devices without a flash before any camera state is read.
        if (!con.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Log.e(TAG, "当前设备不支持闪光灯!");
            return false;
        }

        boolean flag = false;
        // Front-facing cameras skip all checks and return false.
        if (mIsCameraBackForward) {
            Camera.Parameters params = mCameraInstance.getParameters();
            if (params != null) {
                try {
                    List<String> supportedFlashModes = params.getSupportedFlashModes();

                    // Only a mode the camera supports is recorded. It is applied later in
                    // takePicture, not here. A null supported-modes list throws into the catch,
                    // and the method returns false.
                    if (supportedFlashModes.contains(mode)) {
                        currentFlashMode = mode;
                        flag = true;
                    } else {
                        flag = false;
                        Log.e(TAG, "Invalid Flash Light Mode!!!");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "修改闪光灯状态失败, 请检查是否正在使用前置摄像头?");
                }
            }
        }

        return flag;
    }

    private void startOrientationChangeListener() {
        // Each call disables the previous listener, then creates and enables a new one that writes
        // mOrientation.
        if (mOrEventListener != null) {
            mOrEventListener.disable();
        }
        mOrEventListener = new OrientationEventListener(mActivity) {
            @Override public void onOrientationChanged(int rotation) {
                int tempOrientation = 0;
                // Unlike CameraOrientationListener, an unknown reading of -1 falls to the else
                // branch and resets the orientation to 0.
                if (((rotation >= 0) && (rotation <= 45)) || (rotation > 315)) {
                    tempOrientation = 0;
                } else if ((rotation > 45) && (rotation <= 135)) {
                    tempOrientation = 90;
                } else if ((rotation > 135) && (rotation <= 225)) {
                    tempOrientation = 180;
                } else if ((rotation > 225) && (rotation <= 315)) {
                    tempOrientation = 270;
                } else {
                    tempOrientation = 0;
                }
                if (tempOrientation != mOrientation) {
                    mOrientation = tempOrientation;
                }
            }
        };

        mOrEventListener.enable();
    }

    /**
     * Carries both saved paths from doInBackground to onPostExecute.
     */
    class UrlResultHolder {

        private String orginImagePath;
        private String thumbnailPath;

        public UrlResultHolder(String originImagePath, String thumbnailPath) {
            this.orginImagePath = originImagePath;
            this.thumbnailPath = thumbnailPath;
        }

        public String getOrginImagePath() {
            return orginImagePath;
        }

        public String getThumbnailPath() {
            return thumbnailPath;
        }
    }

    /**
     * Shows success or failure on the focus indicator, then releases the focus lock after 500 ms.
     * Focus requests arriving in that window are dropped.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                mFocusImageView.onFocusSuccess();
            } else {
                mFocusImageView.onFocusFailed();
            }
            mHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    mSensorControler.unlockFocus();
                }
            }, 500);
        }
    };

    public Camera getCameraInstance() {
        return this.mCameraInstance;
    }

    public boolean isCameraAvailable() {
        return isCameraAvailable;
    }

    /**
     * Sorts sizes largest first by width, then by height. For example, 1920x1080 comes before
     * 1280x720.
     */
    private Comparator<Camera.Size> comparatorBigger = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            int w = rhs.width - lhs.width;
            if (w == 0) {
                w = rhs.height - lhs.height;
            }
            return w;
        }
    };

    /**
     * Sorts sizes smallest first by width, then by height. Subtracting is enough here because
     * camera dimensions are small positive ints.
     */
    private Comparator<Camera.Size> comparatorSmaller = new Comparator<Camera.Size>() {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            int w = lhs.width - rhs.width;
            if (w == 0) {
                w = lhs.height - rhs.height;
            }
            return w;
        }
    };

    /**
     * Only logs the shutter event.
     */
    Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback()
    {
        //快门
        public void onShutter()
        {
            Log.i(TAG, "myShutterCallback:onShutter...");
        }
    };

    Camera.PictureCallback   mRawCallback = new Camera.PictureCallback()
    {
        // 拍摄的未压缩原数据的回调,可以为null
        public void onPictureTaken(byte[] data, Camera camera)
        {
            Log.i(TAG, "myRawCallback:onPictureTaken...");

        }
    };

    Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback()
    {
        //对jpeg图像数据的回调
        public void onPictureTaken(byte[] data, Camera camera)
        {
           Log.i(TAG, "myJpegCallback:onPictureTaken...");


        }
    };

    /**
     * Valid after initCameraParameters has run for the current camera.
     */
    public boolean getIsCameraBackForward() {
        return mIsCameraBackForward;
    }

    /**
     * Reports the shared SensorControler lock, which tap focus, capture and camera facing all set
     * or clear.
     */
    public boolean isFocusLocked() {
        return mSensorControler.isFocusLocked();
    }

}
