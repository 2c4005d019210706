/*
 * Holds a map from a style key to lists of string-to-string attribute maps. The field is public,
 * so it can be reached directly as well as through the accessors.
 */
package com.obtetro.camera.svg;

import java.util.HashMap;
import java.util.List;

public class SvgStyle {

    public HashMap<String, List<HashMap<String,String>>> getSvgStyleHsp() {
        return svgStyleHsp;
    }

    public void setSvgStyleHsp(HashMap<String, List<HashMap<String, String>>> svgStyleHsp) {
        this.svgStyleHsp = svgStyleHsp;
    }

    public HashMap<String,List<HashMap<String,String>>> svgStyleHsp;


}
