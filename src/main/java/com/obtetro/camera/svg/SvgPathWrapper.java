/*
 * Holds one drawable SVG shape: an android.graphics.Path with its width and height, an opacity, a
 * style class name, and color strings for fill, path, circle and polygon. Every member is a plain
 * getter or setter. Colors are kept as unparsed strings, and the float fields default to 0 until
 * set.
 */
package com.obtetro.camera.svg;

import android.graphics.Path;

public class SvgPathWrapper {

    /**
     * The Path is stored and returned by reference. Edits made to it after setPath, or through the
     * object from getPath, change the path this wrapper holds.
     */
    private Path path;
    private float pathWidth;
    private float pathHeight;
    private String fillColor;
    private float opacity;
    private String styleClassName;
    private String pathColor;

    /**
     * The circle and polygon colors sit beside pathColor, each with its own string setter. Nothing
     * here picks which color applies to the shape.
     */
    private String circleColor;
    private String polygonColor;

    public String getPathColor() {
        return pathColor;
    }

    public void setPathColor(String pathcolor) {
        this.pathColor = pathcolor;
    }

    public String getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(String circle) {
        this.circleColor = circle;
    }

    public String getPolygonColor() {
        return polygonColor;
    }

    public void setPolygonColor(String polygon) {
        this.polygonColor = polygon;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public float getPathWidth() {
        return pathWidth;
    }

    public void setPathWidth(float pathWidth) {
        this.pathWidth = pathWidth;
    }

    public float getPathHeight() {
        return pathHeight;
    }

    public void setPathHeight(float pathHeight) {
        this.pathHeight = pathHeight;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public String getStyleClassName() {
        return styleClassName;
    }

    public void setStyleClassName(String styleClassName) {
        this.styleClassName = styleClassName;
    }
}
