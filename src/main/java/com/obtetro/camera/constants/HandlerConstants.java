/*
 * Holds integer codes 1 to 4 for permission outcomes and for signalling that filter data finished
 * loading.
 */
package com.obtetro.camera.constants;

public class HandlerConstants {
    /*权限授权1*/
    public static final int PERMISSION_GRANTED = 1;
    /*权限请求2*/
    public static final int PERMISSION_REQUEST = 2;
    /**
     * 权限被拒绝
     */
    public static final int PERMISSION_DENIED = 3;

    /*Filter读取数据异步*/
    public static final int DATA_FILTER_LOADED = 4;
}
