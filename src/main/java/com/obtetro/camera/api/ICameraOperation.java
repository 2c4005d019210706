package com.obtetro.camera.api;

/**
 * Camera controls exposed to the UI: zoom, capture, flash mode, camera switching and release.
 */
public interface ICameraOperation {

    /**
     * get(set) the Camera Zoom
     * @param zoom
     */
    void setZoom(int zoom);
    int getZoom();
    /**
     * get the camera max zoom
     */
    int getMaxZoom();

    /**
     * take a picture
     * @return true then camera, or false then tips
     */
    boolean takePicture();

    /**
     * set new flash mode
     */
    void switchFlashMode();

    /**
     * switch the another camera
     */
    void switchCamera();

    /**
     * release camera
     */
    void releaseCamera();
}
