/*
 * Collects app-wide constants: package and folder names, activity request codes, broadcast
 * actions, cache and picture paths, file prefixes and suffixes, image JSON keys, filter toggle
 * names and positions, grid and mirror settings and an animation duration.
 */
package com.obtetro.camera.constants;

import com.obtetro.camera.utils.CommonUtils;

public class SystemConstant {
    public static final String APP_PACKAGE_NAME = "com.obtetro.camera";
    public static final String APP_FOLDER_NAME = "KaKaCamera";

    public static final String ANDROID_DIR = "/Android/";
    public static final String ANDROID_DATA_DIR = "/Android/data/";

    public static final String CHECKED = "checked";

    //camera
    public static final int REQUEST_TAKE_PICTURE = 2000;
    /**
     * Each request code is derived from the previous one, giving 2000, 2001 and 2002, so the three
     * codes stay consecutive and distinct.
     */
    public static final int REQUEST_SELECT_PHOTO = REQUEST_TAKE_PICTURE + 1;
    public static final int REQUEST_SETTING = REQUEST_SELECT_PHOTO + 1;

    public static final String TABLE_NAME = "IMAGE_INFO";

    public static final String CHANGE_ACTION = "PHOTO_LIBRARY_CHANGE_BROADCAST";
    public static final String EXIT_ACTION = "APP_EXIT_BROADCAST";

    /**
     * Resolves to /Android/data/com.obtetro.camera/, and CACHE_ROOT_IMG_DIR becomes
     * /Android/data/com.obtetro.camera/cache/image/.
     */
    public static final String CACHE_ROOT = ANDROID_DATA_DIR + APP_PACKAGE_NAME + "/";
    public static final String CACHE_ROOT_DIR = CACHE_ROOT + "cache/";
    public static final String CACHE_ROOT_IMG_DIR = CACHE_ROOT_DIR + "image/";

    /**
     * The leading dot on the picture folder name marks it as hidden on Unix-style file systems.
     */
    public static final String KAKA_PICTURE_FOLDER = ".KakaCamera/";

    public static final String KAKA_PICTURE_SUFFIX = ".jpg";
    public static final String KAKA_TEMP_FOLDER = "temp/";
    /**
     * Original, thumbnail and temp files are told apart by the prefixes "origin_", "thumb_" and
     * "temp_", while KAKA_PICTURE_SUFFIX supplies the ".jpg" extension.
     */
    public static final String KAKA_PICTURE_FILE_PREFIX = "origin_";

    public static final String KAKA_THUMBNAIL_FILE_PREFIX = "thumb_";
    public static final String KAKA_THUMBNAIL_FOLDER = "thumbnails/";

    public static final String KAKA_TEMP_FILE_PREFIX = "temp_";
    public static final int MOOD_NOTIFICATIONS = 993400;

    public static final String TEMP_IMAGE_FILE_NAME = "TEMP.jpg";

    public static final String IMAGE_PATH = "imagePath";
    public static final String THUMBNAIL_PATH = "thumbnailPath";

    public static final String KAKA_TEMP_TAKENDPICUTURE_NAME = "temppic";


    //imageJSON
    public static final String KAKA_ORIENTATION = "orientation";
    /**
     * The "filterName" key has the same value as CommonConstants.GPU_FILTER_PKG_FILTER_NAME.
     */
    public static final String FILTER_NAME = "filterName";
    public static final String FILTER_STRENGTH = "filterStrength";

    public static final String BEAUTY_LEVEL = "beautyLevel";

    public static final String TILT_SHIFT = "tiltShift";
    public static final String VIGNETTE = "vignette";

    //filter vignette, tilt shift on/off
    public static final String FILTER_VIGNETTE_ON_NAME = "Vignette On";
    public static final String FILTER_VIGNETTE_OFF_NAME = "Vignette Off";
    public static final String FILTER_TILTSHIFT_ON_NAME = "TiltShift On";
    public static final String FILTER_TILTSHIFT_OFF_NAME = "TiltShift Off";
    /**
     * Being negative, these positions can never equal a zero-based index.
     */
    public static final int FILTER_VIGNETTE_POSITION = -1;
    public static final int FILTER_TILTSHIFT_POSITION = -2;

    public static final int GRID_COLUMN_COUNT = 3;

    /**
     * Unlike the other fields, this is not a compile-time constant: dip2px runs once, when the
     * class is first initialized, and the result stays fixed afterwards.
     */
    public static final int GRID_SEP = CommonUtils.dip2px(1.0f);

    /**
     * The mirror modes are 0 for horizontal and 1 for vertical.
     */
    public static final int HORIZONTAL_MIRROR = 0;
    public static final int VERTICAL_MIRROR = 1;

    public static final int ANIMATOR_SET_DURATION = 150;
}
