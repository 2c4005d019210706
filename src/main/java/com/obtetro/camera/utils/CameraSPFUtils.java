/*
 * Wraps one private SharedPreferences file named share_cache, taken from the application object,
 * behind typed getters and setters for camera settings and flags. getInstance creates the single
 * wrapper on first use, so the application object must already exist by then. Each setter writes
 * with commit, which saves to disk before returning, and each getter gives its own default when
 * the key has never been written.
 */
package com.obtetro.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtetro.camera.KakaCameraApp;

/**
 * 这里提供所有的SharedPreferences方法
 */
public class CameraSPFUtils {
    /**
     * Public, and set only by getInstance within this class.
     */
    public static CameraSPFUtils _instance = null;
    /**
     * Preference keys: changing a value leaves anything already saved under the old key unread.
     */
    private final String LOCK_FILTER_STATUS="filter_status";
    private final String LOCK_PATTERN_STATUS = "pattern_status";
    private final String PHOTO_LIBRARY_CHANGED = "photo_library_have_changed";
    private final String INSERT_DATABASE_RESULT= "insert_database_result";
    private final String WATER_MARK_PATH = "water_mark_path";
    private final String TOUCH_SCREEN_SHUT = "touch_screen_shut";
    private final String CAMERA_TIMER_TYPE = "camera_timer_type";
    private final String CAMERA_FLASH_MODE_INDEX = "camera_flash_mode_index";

    private SharedPreferences sharePreferences = null;

    private CameraSPFUtils() {
        sharePreferences = KakaCameraApp.getInstance().getSharedPreferences("share_cache", Context.MODE_PRIVATE);
    }

    public static CameraSPFUtils getInstance() {
        if (_instance == null) {
            _instance = new CameraSPFUtils();
        }

        return _instance;
    }

    //---------------------CameraPattern----------------------
    public void setLockPatternStatus(boolean lockStatus){
        sharePreferences.edit().putBoolean(LOCK_PATTERN_STATUS, lockStatus).commit();
    }

    /**
     * Defaults to true, so the lock reads as on until false is stored.
     */
    public boolean getLockPatternStatus(){
        return sharePreferences.getBoolean(LOCK_PATTERN_STATUS, true);
    }

    //---------------------CameraFilter----------------------
    public void setLockFilterStatus(boolean lockStatus){
        sharePreferences.edit().putBoolean(LOCK_FILTER_STATUS, lockStatus).commit();
    }

    /**
     * Defaults to true, like the pattern lock, until false is stored.
     */
    public boolean getLockFilterStatus(){
        return sharePreferences.getBoolean(LOCK_FILTER_STATUS, true);
    }

    //---------------------PhotoLibrary----------------------
    public void setPhotoHaveChanged(boolean changed){
        sharePreferences.edit().putBoolean(PHOTO_LIBRARY_CHANGED, changed).commit();
    }

    /**
     * False until a change is recorded; it stays true until false is stored again.
     */
    public boolean getPhotoHaveChanged(){
        return sharePreferences.getBoolean(PHOTO_LIBRARY_CHANGED, false);
    }

    //---------------------Touch and Shut----------------------
    public void setTouchScreenShut(boolean touchScreenShut){
        sharePreferences.edit().putBoolean(TOUCH_SCREEN_SHUT, touchScreenShut).commit();
    }

    public boolean getTouchScreenShut(){
        return sharePreferences.getBoolean(TOUCH_SCREEN_SHUT, false);
    }

    //---------------------Flash Mode Index Saved----------------------
    public void setFlashModeIndex(int flashModeIndex){
        sharePreferences.edit().putInt(CAMERA_FLASH_MODE_INDEX, flashModeIndex).commit();
    }

    /**
     * 0 when nothing has been stored; the caller decides what each index means.
     */
    public int getFlashModeIndex(){
        return sharePreferences.getInt(CAMERA_FLASH_MODE_INDEX, 0);
    }

    //---------------------Timer Saved----------------------
    public void setCameraTimer(int time){
        sharePreferences.edit().putInt(CAMERA_TIMER_TYPE, time).commit();
    }

    public int getCameraTimer(){
        // 0 when no timer has been stored.
        return sharePreferences.getInt(CAMERA_TIMER_TYPE, 0);
    }
   //---------------------Insert Database To Show Thumb Image----------------------
    public void setInsertDbResult(boolean result){
        sharePreferences.edit().putBoolean(INSERT_DATABASE_RESULT, result).commit();
    }

    public boolean getInsertDbResult(){
        return sharePreferences.getBoolean(INSERT_DATABASE_RESULT, false);
    }

    //---------------------WaterMarker Position----------------------
    public void setWaterMarkPath(String path){
        // A null path is ignored and the previous path stays saved; this class offers no way to
        // remove the key.
        if(path != null) {
            sharePreferences.edit().putString(WATER_MARK_PATH, path).commit();
        }
    }

    /**
     * Reads the value setWaterMarkPath stores; an empty string means nothing has been saved yet.
     */
    public String getWaterMarkPosition(){
        return sharePreferences.getString(WATER_MARK_PATH,"");
    }
}
