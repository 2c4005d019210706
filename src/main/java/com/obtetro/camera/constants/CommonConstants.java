/*
 * Groups app-wide constants: a default display name, integer codes that tell handler messages
 * apart, a preview parameter key and a flag key for images coming from the photo library, and
 * string keys naming the fields of a filter package.
 */
package com.obtetro.camera.constants;

public class CommonConstants {
    public static final String SVG_LOGO_NAME = "KaKa Camera";            //默认应用名称

    public static final int KAKA_HANDLER_FILTER_SWITCH = 1;         //切换滤镜handler消息

    public static final int KAKA_HANDLER_FILTER_SEEKBAR = 2;         //修改滤镜效果handler消息

    public static final int KAKA_HANDLER_WATERMARKER_SELECTED = 3;         //水印选择handler消息

    /**
     * Delete and export continue the sequence 1 to 5, so a handler switching on the code can tell
     * all five actions apart.
     */
    public static final int KAKA_HANDLER_DELETE_SELECTED = 4;

    public static final int KAKA_HANDLER_EXPORT_SELECTED = 5;

    public static final String PREVIEW_IMAGE_PATH_PARAMETER = "image_path";

    public static final String PREVIEW_IMAGE_FROM_PHOTOLIBRARY = "from_photolibrary";

    /**
     * Both singular and plural forms exist for filter names ("filterName" and "filterNames"), so a
     * single name and a collection of names use separate keys.
     */
    public static final String GPU_FILTER_PKG_NAME = "pkgName";
    public static final String GPU_FILTER_PKG_FILTER_THUMBNAIL = "filterThumbnail";
    public static final String GPU_FILTER_PKG_DES = "pkgDescription";
    public static final String GPU_FILTER_PKG_FILTER = "filter";
    public static final String GPU_FILTER_PKG_FILTER_NAME = "filterName";
    public static final String GPU_FILTER_PKG_FILTER_NAMES = "filterNames";


}
