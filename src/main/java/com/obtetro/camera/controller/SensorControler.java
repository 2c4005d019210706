package com.obtetro.camera.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.obtetro.camera.KakaCameraApp;

/**
 * Watches the accelerometer and asks for a refocus when the phone settles after being moved,
 * unless focus is locked (a focus or capture is running, or the front camera is in use).
 */
public class SensorControler implements SensorEventListener {

    public interface CameraFocusListener {
        void onFocus();
    }

    /** Change in acceleration (m/s^2) between two readings that counts as movement. */
    private static final float MOVE_THRESHOLD = 1.4f;
    /** How long the phone must stay still after moving before a refocus. */
    private static final long SETTLE_MS = 500;

    private static SensorControler sInstance;

    private final SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private CameraFocusListener mCameraFocusListener;
    private boolean mFocusLocked;
    private boolean mHasLastReading;
    private boolean mMoved;
    private float mLastX, mLastY, mLastZ;
    private long mLastMoveTime;

    private SensorControler() {
        mSensorManager = (SensorManager) KakaCameraApp.getInstance()
                .getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorControler getInstance() {
        if (sInstance == null) {
            sInstance = new SensorControler();
        }
        return sInstance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        mCameraFocusListener = listener;
    }

    public void onStart() {
        mHasLastReading = false;
        mMoved = false;
        if (mAccelerometer == null) {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (mAccelerometer != null) {
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = SystemClock.elapsedRealtime();
        if (mHasLastReading) {
            float dx = x - mLastX;
            float dy = y - mLastY;
            float dz = z - mLastZ;
            if (Math.sqrt(dx * dx + dy * dy + dz * dz) > MOVE_THRESHOLD) {
                mMoved = true;
                mLastMoveTime = now;
            } else if (mMoved && now - mLastMoveTime >= SETTLE_MS) {
                mMoved = false;
                if (!mFocusLocked && mCameraFocusListener != null) {
                    mCameraFocusListener.onFocus();
                }
            }
        }
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        mHasLastReading = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy does not matter for detecting movement.
    }

    public void lockFocus() {
        mFocusLocked = true;
    }

    public void unlockFocus() {
        mFocusLocked = false;
    }

    public boolean isFocusLocked() {
        return mFocusLocked;
    }

    /** Clears the movement state and the focus lock, as for a freshly opened camera. */
    public void restFoucs() {
        mHasLastReading = false;
        mMoved = false;
        mFocusLocked = false;
    }
}
