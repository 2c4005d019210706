/*
 * Application singleton that records the screen size and density, opens the image database, and
 * holds in-memory data shared between screens: the photo list, filter lists, SVG data, watermark
 * lists and a map of SVG entities. onCreate must run before any of it is used, because it sets the
 * instance and opens the database. Getters hand out the live collections rather than copies, so
 * changes made by one caller are seen by all others.
 */
package com.obtetro.camera;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.obtetro.camera.api.IWartermark;
import com.obtetro.camera.constants.SystemConstant;
import com.obtetro.camera.db.DaoMaster;
import com.obtetro.camera.db.DaoSession;
import com.obtetro.camera.db.ImageInfo;
import com.obtetro.camera.svg.SvgEntity;
import com.obtetro.camera.utils.BitmapCacheUtils;
import com.obtetro.camera.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KakaCameraApp extends Application {

    /**
     * Static and zero until onCreate runs. Width always holds the shorter screen side and height
     * the longer, whatever the orientation at startup.
     */
    public static int mScreenWidth = 0;
    public static int mScreenHeight = 0;
    private float density;

    private File photoFile;

    private Object tempObj;

    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private ArrayList<HashMap<String, Object>> filterDataList = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> filterPkgDataList = new ArrayList<HashMap<String, Object>>();

    private List<ImageInfo> photoListData = new ArrayList<ImageInfo>();

    private SparseArray<ArrayMap<String, String>> svgListData = new SparseArray<>();

    /**
     * Set in onCreate, so getInstance returns null if it is called before the application has been
     * created.
     */
    private static KakaCameraApp _instance;

    private ArrayList<IWartermark> squarebitmaplist;
    private ArrayList<IWartermark> R4r3bitmaplist;
    private ArrayList<IWartermark> R4r5bitmaplist;

    private HashMap<String, SvgEntity> magazineNormalHashmap = new HashMap<String, SvgEntity>();

    public static KakaCameraApp getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the database is opened, so code reached from setDatabase can already use
        // getInstance.
        _instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: a 1920x1080 display in landscape gives mScreenWidth 1080 and mScreenHeight
        // 1920.
        mScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        density = dm.density;
        // Opens the database synchronously on the main thread at startup; getDaoSession and getDb
        // return null until this has run.
        setDatabase();
    }

    public void exitApp() {


        BitmapCacheUtils.getInstance().clearCache();

        // Only clears the bitmap cache and broadcasts SystemConstant.EXIT_ACTION. Closing screens
        // is left to whatever receivers are registered for that action.
        sendBroadcast(new Intent(SystemConstant.EXIT_ACTION));

    }

    /**
     * Builds the File object once and reuses it afterwards. new File does not create anything on
     * disk, and no path separator is added between the cache folder string and "TEMP.jpg".
     */
    public File getTempImageFile() {
        if (photoFile == null) {
            photoFile = new File(CommonUtils.getCacheFolder() + "TEMP.jpg");
        }
        return photoFile;
    }

    private void setDatabase() {
        // 通过DaoMaster的内部类DevOpenHelper得到SQLiteOpenHelper对象
        mHelper = new DaoMaster.DevOpenHelper(this, "IMAGE_INFO", null);
        // Opens the database named "IMAGE_INFO", creating it if needed. The DAO master and session
        // are built on this handle.
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();

    }

    public DaoSession getDaoSession() {

        return mDaoSession;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Only delegates to the platform implementation.
        return super.getSharedPreferences(name, mode);
    }

    /**
     * Untyped hand-off slot between screens; callers must cast the value and know what was stored.
     */
    public Object getTempObj() {
        return tempObj;
    }

    public void setTempObj(Object tempObj) {
        this.tempObj = tempObj;
    }

    public List<ImageInfo> getPhotoListData() {
        return photoListData;
    }

    /**
     * Replaces the list reference; later getPhotoListData calls return this caller's list itself.
     */
    public void setPhotoListData(List<ImageInfo> photoListData) {
        this.photoListData = photoListData;
    }

    /**
     * Only removes an entry and never adds or replaces one. A null argument or an entry not in the
     * list does nothing. Matching uses ImageInfo.equals, and only the first match is removed.
     */
    public void updatePhotoListData(ImageInfo imageInfo) {
        if (imageInfo != null) {
            if (!photoListData.isEmpty()) {
                if (photoListData.contains(imageInfo)) {
                    photoListData.remove(imageInfo);
                }
            }
        }
    }

    public ArrayList<HashMap<String, Object>> getFilterDataList() {
        return filterDataList;
    }

    public void setFilterDataList(ArrayList<HashMap<String, Object>> filterDataList) {
        this.filterDataList = filterDataList;
    }

    public ArrayList<HashMap<String, Object>> getFilterPkgDataList() {
        return filterPkgDataList;
    }

    public void setFilterPkgDataList(ArrayList<HashMap<String, Object>> filterPkgDataList) {
        this.filterPkgDataList = filterPkgDataList;
    }

    public SparseArray<ArrayMap<String, String>> getSvgListData() {
        return svgListData;
    }

    public void setSvgListData(SparseArray<ArrayMap<String, String>> svgListData) {
        this.svgListData = svgListData;
    }

    public float getDensity() {
        return density;
    }

    /**
     * The three watermark lists have no initializer, so each getter returns null until its setter
     * has been called.
     */
    public ArrayList<IWartermark> getSquarebitmaplist() {
        return squarebitmaplist;
    }

    public void setSquarebitmaplist(ArrayList<IWartermark> squarebitmaplist) {
        this.squarebitmaplist = squarebitmaplist;
    }

    public ArrayList<IWartermark> getR4r3bitmaplist() {
        return R4r3bitmaplist;
    }

    public void setR4r3bitmaplist(ArrayList<IWartermark> r4r3bitmaplist) {
        R4r3bitmaplist = r4r3bitmaplist;
    }

    public ArrayList<IWartermark> getR4r5bitmaplist() {
        return R4r5bitmaplist;
    }

    public void setR4r5bitmaplist(ArrayList<IWartermark> r4r5bitmaplist) {
        R4r5bitmaplist = r4r5bitmaplist;
    }

    public void addMagazineNormalToHashmap(String key, SvgEntity instance) {
        // A second put with the same key replaces the earlier entity. An entry stored under a null
        // key cannot be read through the single-key getter, which returns null for a null key.
        magazineNormalHashmap.put(key, instance);
    }

    public SvgEntity getMagazineNormalFromHashmap(String key) {
        if (key == null) return null;
        return magazineNormalHashmap.get(key);
    }

    /**
     * Returns the live map, so changes made through it affect later lookups.
     */
    public HashMap<String, SvgEntity> getMagazineNormalFromHashmap() {
        return magazineNormalHashmap;
    }
}
