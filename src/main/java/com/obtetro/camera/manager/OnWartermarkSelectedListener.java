/*
 * Callback that KakaWartermarkManager implements to receive a chosen watermark's name.
 */
package com.obtetro.camera.manager;

public interface OnWartermarkSelectedListener {

    public void onWatermarkSelected(String displayResultName);
}
