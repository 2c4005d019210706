/*
 * Holds the settings recorded for one image: its path, filter name and strength, skin-smoothing
 * level, orientation and thumbnail path. The constructor sets all six together, and each
 * setter/getter pair then changes or reads a single field.
 */
package com.obtetro.camera.entity;

public class ImageItem {
    String imagePath;
    String filterName;
    int filterStrength;
    int skinSmoothLevel;
    int orientation;
    String thumbnailPath;

    public ImageItem(String imagepath, String filtername, int filterstrength, int skinslevel, int orientation, String thumpath) {
        this.imagePath = imagepath;
        this.filterName = filtername;
        this.filterStrength = filterstrength;
        this.skinSmoothLevel = skinslevel;
        this.orientation = orientation;
        this.thumbnailPath = thumpath;
    }

    public void setFilters(String filterName) {
        this.filterName = filterName;
    }

    public String getFilters() {
        return this.filterName;
    }

    public void setFilterStrength(int filterStrength) {
        this.filterStrength = filterStrength;
    }

    /**
     * Returns the stored int widened to float, so setFilterStrength(80) reads back as 80.0f.
     */
    public float getFilterStrength() {
        return this.filterStrength;
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setSkinSmoothLevel(int skinSmoothLevel) {
        this.skinSmoothLevel = skinSmoothLevel;
    }
    /**
     * The int level comes back as float, in the same way as the filter strength.
     */
    public float getSkinSmoothLevel() {
        return this.skinSmoothLevel;
    }

    public void setThumbnails(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
    public String getThumbnailPath() {
        return this.thumbnailPath;
    }

    public void setOrientation(int orientation) {
       this.orientation = orientation;
    }
    public int getOrientation() {
        return this.orientation;
    }

    /**
     * Defers to Object's toString, so the result is the class name and hash code, not the field
     * values.
     */
    public String toString() {
        return super.toString();
    }
}
