/*
 * Holds one parsed SVG template: ratio type, magazine or normal kind, gift and paid flags, colors,
 * text and logo settings, keyed sticker blocks, a style table, the drawable path list, and
 * position and size. Setters store each value as given and getters return it unchanged. isGift and
 * isPaid turn the string flags into booleans, and isPathListEmpty checks the path list for null or
 * no entries. Colors, font sizes and line counts stay as raw strings, so any parsing falls to the
 * reader.
 */
package com.obtetro.camera.svg;

import java.util.ArrayList;
import java.util.Map;

public class SvgEntity {

    //svg的类型 "4:3","4:5"
    public static final String R4R3_TYPE = "4:3";
    public static final String R4R5_TYPE = "4:5";
    public static final String SQUARE_TYPE = "square";

    //svg是杂志贴布类型还是正常类型
    public static final String SVG_MAGAZINE = "svgmagazine";
    public static final String SVG_NORMAL = "svgnormal";

    private String templateName;
    /**
     * Both flags are kept as raw strings, so use isGift and isPaid for their boolean meaning
     * rather than comparing the strings directly.
     */
    private String isGiftItem;
    private String isPaidItem;
    private String laceColor;

    /**
     * Logo name and color, both as unparsed strings.
     */
    public static class LogoConfig{
        public String logoName;
        public String logoColor;
    }

    /**
     * BackTextConfig and ForeTextConfig carry the same set of fields. fontSize and numberOfLines
     * are strings here, so a caller that needs numbers must parse them.
     */
    public static class BackTextConfig{
        public String text;
        public String fontName;
        public boolean capital;
        public String fontSize;
        public String alignment;
        public String textColor;
        public String numberOfLines;
    }

    public static class ForeTextConfig{
        public String text;
        public String fontName;
        public boolean capital;
        public String textColor;
        public String numberOfLines;
        public String fontSize;
        public String alignment;
    }


    /**
     * One sticker text block. sequence is its only numeric field, while line count, color and
     * alignment are strings.
     */
    public static class StickBlock{
        public String fontName;
        public boolean capital;
        public int sequence;
        public String textColor;
        public String alignment;
        public String numberOflines;
        public String text;
    }

    /**
     * Blocks keyed by string. The map stays null until setStickBlockHmap is called.
     */
    private Map<String,StickBlock>  stickBlockHmap;
    private BackTextConfig backTextConfig;
    private ForeTextConfig foreTextConfig;
    private LogoConfig logoConfig;

    private SvgStyle svgStyle;
    private String templateType;
    private String svgType;
    private String backgroundColor;
    private ArrayList<SvgPathWrapper> svgPathWrapperList;

    /**
     * Position and size are plain ints that default to 0 until set. No unit or scaling is applied
     * in this class.
     */
    private int height;
    private int startX;
    private int startY;
    private int width;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setIsGiftItem(String isGiftItem) {
        this.isGiftItem = isGiftItem;
    }

    public void setIsPaidItem(String isPaidItem) {
        this.isPaidItem = isPaidItem;
    }

    public String getIsPaidItem() {
        return isPaidItem;
    }

    public String getIsGiftItem() {
        return isGiftItem;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getSvgType() {
        return svgType;
    }

    public void setSvgType(String svgType) {
        this.svgType = svgType;
    }


    public String getLaceColor() {
        return laceColor;
    }

    public void setLaceColor(String laceColor) {
        this.laceColor = laceColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }


    public BackTextConfig getBackTextConfig() {
        return backTextConfig;
    }

    public void setBackTextConfig(BackTextConfig backTextConfig) {
        this.backTextConfig = backTextConfig;
    }

    public ForeTextConfig getForeTextConfig() {
        return foreTextConfig;
    }

    public void setForeTextConfig(ForeTextConfig foreTextConfig) {
        this.foreTextConfig = foreTextConfig;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes to it show up in
     * this entity.
     */
    public ArrayList<SvgPathWrapper> getSvgPathWrapperList() {
        return svgPathWrapperList;
    }

    public void setSvgPathWrapperList(ArrayList<SvgPathWrapper> svgPathWrapperList) {
        this.svgPathWrapperList = svgPathWrapperList;
    }

    public Map<String, StickBlock> getStickBlockHmap() {
        return stickBlockHmap;
    }

    public void setStickBlockHmap(Map<String, StickBlock> stickBlockHmap) {
        this.stickBlockHmap = stickBlockHmap;
    }

    public LogoConfig getLogoConfig() {
        return logoConfig;
    }

    public void setLogoConfig(LogoConfig logoConfig) {
        this.logoConfig = logoConfig;
    }

    public boolean isGift(){
        // Matching ignores case. "true" or "TRUE" gives true, while null, "", "yes" or "1" give
        // false.
        return !(isGiftItem == null || !"true".equalsIgnoreCase(isGiftItem));
    }

    /**
     * Same rule as isGift. Only a case-insensitive "true" counts as paid, and null or any other
     * text counts as not paid.
     */
    public boolean isPaid(){
        return !(isPaidItem == null || !"true".equalsIgnoreCase(isPaidItem));
    }

    public SvgStyle getSvgStyle() {
        return svgStyle;
    }

    public void setSvgStyle(SvgStyle svgStyle) {
        this.svgStyle = svgStyle;
    }

    public boolean isPathListEmpty(){
        // Null and zero-size both count as empty, so callers can test this before iterating
        // getSvgPathWrapperList and avoid touching a null list.
        return svgPathWrapperList == null || svgPathWrapperList.size() == 0;
    }

}
