/*
 * Value object for one watermark: its thumbnail resource id, name and SVG path. All three are set
 * only by the constructor and read back through getters.
 */
package com.obtetro.camera.api;

public class IWartermark {

    private int wkThumbnailResId;
    private String wkName;
    private String wkSvgPath;

    public IWartermark(int wkThumbnailResId, String wkName, String wkSvgPath) {
        this.wkThumbnailResId = wkThumbnailResId;
        this.wkName = wkName;
        this.wkSvgPath = wkSvgPath;
    }

    public int getWkThumbnailResId() {
        return wkThumbnailResId;
    }

    public String getWkSvgPath() {
        return wkSvgPath;
    }

    public String getWkName() {
        return wkName;
    }
}
