/*
 * Holds one row of the IMAGE_INFO table, with fields in the same order as the columns ImageInfoDao
 * binds and reads. Wrapper types (Long, Integer, String) map to columns that may be NULL, while
 * primitive types map to NOT NULL columns, so a primitive field always stores a value.
 * ImageInfoDao builds entities through the full constructor and writes back the id after insert.
 */
package com.obtetro.camera.db;

// Written in the form of greenDAO's generated code; no generator runs in this build.
/**
 * Entity mapped to table "IMAGE_INFO".
 */
public class ImageInfo {

    /**
     * Null until the row is inserted; ImageInfoDao.updateKeyAfterInsert then sets it to the new
     * row id, and hasKey tests it.
     */
    private Long id;
    private String imagePath;
    private String thumbnailPath;
    /**
     * Stored in a REAL column; ImageInfoDao widens it to double when binding and reads it back
     * with getFloat.
     */
    private float filterStrength;
    private float beautyLevel;
    private String pkgName;
    private String filterName;
    private String warterMarkName;
    private int orientation;
    /**
     * Integer rather than int so that an absent value is stored as SQL NULL; the same holds for
     * vignette.
     */
    private Integer tiltShift;
    private Integer vignette;
    /**
     * Stored as an INTEGER column holding 1 or 0.
     */
    private boolean checked;
    /**
     * A NOT NULL INTEGER column, read back without a null check.
     */
    private long createTime;

    /**
     * Argument order must match column indices 0 to 12, because ImageInfoDao.readEntity passes
     * cursor values to this constructor by position.
     */
    public ImageInfo(Long id, String imagePath, String thumbnailPath, float filterStrength, float beautyLevel, String pkgName, String filterName, String warterMarkName, int orientation, Integer tiltShift, Integer vignette, boolean checked, long createTime) {
        this.id = id;
        this.imagePath = imagePath;
        this.thumbnailPath = thumbnailPath;
        this.filterStrength = filterStrength;
        this.beautyLevel = beautyLevel;
        this.pkgName = pkgName;
        this.filterName = filterName;
        this.warterMarkName = warterMarkName;
        this.orientation = orientation;
        this.tiltShift = tiltShift;
        this.vignette = vignette;
        this.checked = checked;
        this.createTime = createTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public float getFilterStrength() {
        return filterStrength;
    }

    public void setFilterStrength(float filterStrength) {
        this.filterStrength = filterStrength;
    }

    public float getBeautyLevel() {
        return beautyLevel;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public String getWarterMarkName() {
        return warterMarkName;
    }

    public void setWarterMarkName(String warterMarkName) {
        this.warterMarkName = warterMarkName;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public Integer getTiltShift() {
        return tiltShift;
    }

    public void setTiltShift(Integer tiltShift) {
        this.tiltShift = tiltShift;
    }

    public Integer getVignette() {
        return vignette;
    }

    public void setVignette(Integer vignette) {
        this.vignette = vignette;
    }

    /**
     * Named getChecked rather than isChecked, and that is the name ImageInfoDao calls when
     * binding.
     */
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

}
