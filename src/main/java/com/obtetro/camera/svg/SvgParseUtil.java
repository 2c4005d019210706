/*
 * Turns SVG markup into SvgEntity objects whose shapes are Android Path wrappers, and builds
 * magazine template entities from plist dictionaries. Each SVG entry point reads its source into
 * one string with readSvgData and hands it to one of two pull-parser walks. parseSvgNormalXML
 * keeps shapes, the viewBox and a class-style block. parseMagazineSvgXML also sets fill colors,
 * falls back to a background layer color, applies group opacity and gives rects the text-rect
 * size. The plist builders fill text, logo and stick-block settings from a Dict, parse the
 * template's SVG through parseMagazineSvg, then key stick blocks by each shape's lowercased fill
 * color. Static fields carry group opacity and the last text-rect size between helper calls and
 * across separate parses, and only the normal walk resets opacity when it starts.
 */
package com.obtetro.camera.svg;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.widget.Toast;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.constants.MagazineConstants;
import com.larvalabs.svgandroid.SVGParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Only static members; the two patterns are fixed, while the three float fields are mutable state
 * shared by every caller.
 */
public class SvgParseUtil {

    /**
     * Matches one class rule of the form .name{declarations}: group 1 is the class name and group
     * 2 the text between the braces. Both groups are lazy, so each rule ends at its first closing
     * brace. DOTALL is not set, so a rule whose body spans lines does not match. For
     * ".st0{fill:#FFF;}" group 1 is "st0" and group 2 is "fill:#FFF;".
     */
    private static Pattern mainStylePattern = Pattern.compile("\\.(.*?)\\{(.*?)\\}");
    /**
     * Matches one key:value; declaration inside a rule body; group 1 runs to the first colon and
     * group 2 to the next semicolon. Nothing is trimmed, so in "fill:#FFF; opacity:0.5;" the
     * second key is " opacity" with its leading space, and a last declaration without a closing
     * semicolon is not matched.
     */
    private static Pattern subStylePattern = Pattern.compile("(.*?):(.*?);");

    /**
     * Width of the most recent rect whose fill matched a text-layer color, written by
     * parseRectElement and read back for every rect in the magazine walk; it keeps its value until
     * another such rect replaces it.
     */
    private static float rectWidth;
    /**
     * Height partner of rectWidth, written and read at the same points.
     */
    private static float rectHeight;
    /**
     * Current group opacity, written by each g start tag and read by the shapes that follow. The
     * normal walk copies it into paths through buildSvgPathWrapper; the magazine walk hands it to
     * the first shape inside the group and then sets it back to 0.
     */
    private static float opacity;

    /**
     * Returns an entity in every case: a null or missing file gives a blank one. Any exception
     * during reading or parsing is swallowed, leaving whatever parseSvgNormalXML had set before it
     * failed, for example the viewBox values but no shape list or type.
     */
    public static SvgEntity parseSvgNormal(File svgFile) {
        SvgEntity svgObj = new SvgEntity();
        if (svgFile != null) {
            try {
                if (svgFile.exists()) {
                    InputStream is = new FileInputStream(svgFile);
                    try {
                        String svgContent = readSvgData(is);
                        parseSvgNormalXML(svgObj, svgContent);
                    } finally {
                        // Closing in finally releases the file even when parsing throws; the outer
                        // catch then also absorbs any close failure.
                        is.close();
                    }
                }
            } catch (Exception e) {
            }
        }
        return svgObj;
    }

    /**
     * Parses SVG markup held in memory; null or empty input returns a blank entity without
     * touching the parser, and parse errors are swallowed as in the File overload.
     */
    public static SvgEntity parseSvgNormal(String svgData) {
        SvgEntity svgObj = new SvgEntity();
        if (svgData != null && !"".equals(svgData)) {
            try {
                parseSvgNormalXML(svgObj, svgData);
            } catch (Exception e) {
            }
        }
        return svgObj;
    }

    /**
     * Reads a raw resource by id. Unlike the other overloads, a failure here shows a short toast
     * and returns null rather than a partly filled entity, so callers must check for null.
     * Toast.makeText needs a thread with a Looper.
     */
    public static SvgEntity parseSvgNormal(Context context, int resourceId) {
        SvgEntity svgObj = new SvgEntity();
        try {
            InputStream is = context.getResources().openRawResource(resourceId);
            try {
                String svgContent = readSvgData(is);
                parseSvgNormalXML(svgObj, svgContent);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            Toast.makeText(context, "initial failed", Toast.LENGTH_SHORT).show();
            svgObj = null;
        }
        return svgObj;
    }

    /**
     * Leaves the stream open; the caller owns it and closes it. Blank content or a parse error
     * returns the entity as parseSvgNormalXML left it, after printing the stack trace.
     */
    public static SvgEntity parseSvgNormal(InputStream is) {
        SvgEntity svgNormalEntity = new SvgEntity();
        try {
            String data = readSvgData(is);
            if (data == null || "".equals(data)) {
                return svgNormalEntity;
            }
            parseSvgNormalXML(svgNormalEntity, data);
        } catch (Exception e) {
            e.printStackTrace();
            return svgNormalEntity;
        }
        return svgNormalEntity;
    }

    /**
     * Same as the stream overload above but fills an entity the caller already holds, so fields
     * set before stay unless this parse overwrites them.
     */
    public static void parseSvgNormal(InputStream is, SvgEntity svgEntity) {
        try {
            String data = readSvgData(is);
            if (data == null || "".equals(data)) {
                return;
            }
            parseSvgNormalXML(svgEntity, data);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        return;
    }

    /**
     * Fills the given entity from a magazine SVG and returns that same object. The stream is not
     * closed here; the template loaders below close it after this returns. Read and parse
     * exceptions are printed and the entity is returned as far as parsing got.
     */
    public static SvgEntity parseMagazineSvg(SvgEntity svgMagazineEntity, InputStream is) {
        try {
            String data = readSvgData(is);
            if (data == null || "".equals(data)) {
                return svgMagazineEntity;
            }
            parseMagazineSvgXML(svgMagazineEntity, data);
        } catch (Exception e) {
            e.printStackTrace();
            return svgMagazineEntity;
        }
        return svgMagazineEntity;
    }

    /**
     * Reads the whole stream as text with the platform default charset, line by line, appending a
     * newline after each line. Any mix of line endings thus becomes "\n", a final newline is added
     * even if the source had none, and an empty stream gives "". Neither reader is closed, so the
     * stream stays with the caller.
     */
    private static String readSvgData(InputStream is) throws Exception {
        InputStreamReader reader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(reader);
        String str = "";
        StringBuffer buffer = new StringBuffer("");
        while ((str = bufferedReader.readLine()) != null) {
            buffer.append(str)
                .append("\n");
        }
        return buffer.toString();
    }

    /**
     * Walks the pull-parser events once, collecting shapes into a local list. That list and the
     * SVG_NORMAL type are stored on the entity only after END_DOCUMENT. An exception anywhere,
     * such as a bad number or malformed XML, leaves the entity with only the fields already set,
     * such as viewBox or style.
     */
    private static void parseSvgNormalXML(SvgEntity svgNormalEntity, String xmlContent) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace awareness makes getName return the local name, so prefixed tags still match
        // the plain names below.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xmlContent));
        int eventType = parser.getEventType();
        // Resets the shared group opacity so a value left by an earlier parse, or by a magazine
        // walk, is not copied into this document's paths.
        setOpacity(0);
        ArrayList<SvgPathWrapper> svgPathWrapperArrayList = new ArrayList<SvgPathWrapper>();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Cleared on every event, and only the circle, rect, polygon and ellipse branches set
            // it. At most one shape is therefore added per event at the check below; path elements
            // add themselves directly.
            SvgPathWrapper pathWrapper = null;
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("svg".equalsIgnoreCase(name)) {
                        // svg element
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            if ("viewBox".equalsIgnoreCase(parser.getAttributeName(i))) {
                                // The viewBox must be four integers separated by single spaces: "0
                                // 0 640 480" gives startX 0, startY 0, width 640, height 480. A
                                // decimal such as "0.5" or a doubled space, which yields an empty
                                // token, makes parseInt throw and ends the whole parse; fewer than
                                // four tokens throws on the index.
                                String[] valueArray = parser.getAttributeValue(i).split(" ");
                                svgNormalEntity.setStartX(Integer.parseInt(valueArray[0]));
                                svgNormalEntity.setStartY(Integer.parseInt(valueArray[1]));
                                svgNormalEntity.setWidth(Integer.parseInt(valueArray[2]));
                                svgNormalEntity.setHeight(Integer.parseInt(valueArray[3]));
                                // Only the first viewBox attribute on the tag is used.
                                break;
                            }
                        }
                    } else if ("path".equalsIgnoreCase(name)) {
                        // path element
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            if ("d".equalsIgnoreCase(parser.getAttributeName(i))) {
                                // Each d attribute adds one wrapper. buildSvgPathWrapper assigns
                                // the fill color last, so the null argument leaves the wrapper's
                                // fill color null; the fill attribute survives only as the path
                                // color.
                                svgPathWrapperArrayList.add(buildSvgPathWrapper(parser, SVGParser.parsePath(parser.getAttributeValue(i)), null));
                            }
                        }
                    } else if ("circle".equalsIgnoreCase(name)) {
                        // circle element
                        pathWrapper = parseCircleElement(parser);
                    } else if ("rect".equalsIgnoreCase(name)) {
                        // rect element
                    	pathWrapper = parseRectElement(parser);
                    } else if ("polygon".equalsIgnoreCase(name)) {
                        // polygon element
                    	pathWrapper = parsePolygonElement(parser);
                    } else if ("ellipse".equalsIgnoreCase(name)) {
                        // ellipse element
                    	pathWrapper = parseEllipseElement(parser);
                    } else if ("style".equalsIgnoreCase(name)) {
                        // style element
                        SvgStyle tempSvgStyle = parseSvgStyle(parser.nextText());
                        // nextText consumes the style text and moves the parser to its end tag. A
                        // later style element with usable rules replaces an earlier one; one with
                        // no matching rules leaves the earlier style in place.
                        if (tempSvgStyle != null) {
                            svgNormalEntity.setSvgStyle(tempSvgStyle);
                        }
                    } else if ("g".equalsIgnoreCase(name)) {
                    	// The group opacity goes to the static field, where buildSvgPathWrapper
                    	// picks it up for later paths. A group whose first attribute is not opacity
                    	// starts from 0, so one without opacity does not keep an earlier group's.
                    	int count = parser.getAttributeCount();
                    	// When opacity is not the first attribute, the first attribute resets the
                    	// value to 0 and the opacity attribute then overwrites that reset. A g
                    	// with no attributes runs no iteration and keeps the previous group's
                    	// value. Float.valueOf throws on a non-numeric opacity, which ends the
                    	// whole parse.
                    	for (int i = 0; i < count; i++) {
                            if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    setOpacity(Float.valueOf(parser.getAttributeValue(i)));
                                } else {
                                	setOpacity(0);
                                }
                            } else if (i == 0) {
                            	setOpacity(0);
                            }
                        }
                    }
                    
                    // The shape helpers never return null, so each circle, rect, polygon or
                    // ellipse becomes exactly one entry, in document order among the paths.
                    if (pathWrapper != null) {
                    	svgPathWrapperArrayList.add(pathWrapper);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    break;
                default:
                    break;
            }
            // After a style element this steps past the end tag that nextText left the parser on.
            eventType = parser.next();
        }
        svgNormalEntity.setSvgType(SvgEntity.SVG_NORMAL);
        svgNormalEntity.setSvgPathWrapperList(svgPathWrapperArrayList);
    }

    /**
     * Builds a map from class name to its declarations, each declaration a one-entry map in source
     * order; ".st0{fill:#FFFFFF;}" gives "st0" → [{fill=#FFFFFF}]. Returns null when the text is
     * blank or no rule yields a declaration, which tells the caller to keep its current style.
     * When a class name repeats, the later rule replaces the earlier one in the map.
     */
    private static SvgStyle parseSvgStyle(String source) {
        SvgStyle svgStyle = null;
        if (source != null && source.trim().length() > 0) {
            HashMap<String, List<HashMap<String, String>>> svgStyleHsp = new HashMap<String, List<HashMap<String,String>>>();
            Matcher matcher = mainStylePattern.matcher(source);
            while (matcher.find()) {
                String content = matcher.group();
                if (content != null) {
                    String keyName = matcher.group(1);
                    if (keyName != null) {
                        List<HashMap<String, String>> valueList = new ArrayList<HashMap<String,String>>();
                        parseSubStyle(valueList, matcher.group(2));
                        // A rule whose body has no complete key:value; pair is left out entirely.
                        if (valueList.size() > 0) {
                            svgStyleHsp.put(keyName, valueList);
                        }
                    }
                }
            }
            if (svgStyleHsp.size() > 0) {
                svgStyle = new SvgStyle();
                svgStyle.setSvgStyleHsp(svgStyleHsp);
            }
        }
        return svgStyle;
    }

    /**
     * Appends one single-entry map per key:value; pair found in source, so duplicate keys stay as
     * separate list entries in order. Blank source or a null list adds nothing.
     */
    private static void parseSubStyle(List<HashMap<String, String>> valueList, String source) {
        if (source != null && source.trim().length() > 0 && valueList != null) {
            Matcher matcher = subStylePattern.matcher(source);
            while (matcher.find()) {
                String content = matcher.group();
                if (content != null) {
                    String valueKey = matcher.group(1);
                    String valueContent = matcher.group(2);
                    if (valueKey != null || valueContent != null) {
                        HashMap<String, String> valueMap = new HashMap<String, String>();
                        valueMap.put(valueKey, valueContent);
                        valueList.add(valueMap);
                    }
                }
            }
        }
    }

    /**
     * Walks the events once like the normal walk, but gives every kept shape a fill color, falling
     * back to the background layer color. It also applies group opacity and gives rects the
     * current text-rect size. Unlike the normal walk it does not reset the shared opacity at the
     * start. The shape list and SVG_MAGAZINE type are stored only after the document ends, so an
     * exception leaves neither set.
     */
    private static void parseMagazineSvgXML(SvgEntity svgMagazineEntity, String xmlContent) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xmlContent));
        ArrayList<SvgPathWrapper> svgPathWrapperList = new ArrayList<SvgPathWrapper>();
        int eventType = parser.getEventType();
        SvgPathWrapper svgPathWrapper = null;
        // True between a g start tag and the next g end tag. It is a flag, not a depth count:
        // closing an inner g clears it while the outer group is still open, so later shapes in the
        // outer group no longer take group opacity.
        boolean isGTagOpened = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if ("svg".equalsIgnoreCase(name)) {
                        // svg element
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            if ("viewBox".equalsIgnoreCase(parser.getAttributeName(i))) {
                                // Same viewBox rule as the normal walk: four integers separated by
                                // single spaces, and any other form throws and ends the walk.
                                String[] valueArray = parser.getAttributeValue(i).split(" ");
                                svgMagazineEntity.setStartX(Integer.parseInt(valueArray[0]));
                                svgMagazineEntity.setStartY(Integer.parseInt(valueArray[1]));
                                svgMagazineEntity.setWidth(Integer.parseInt(valueArray[2]));
                                svgMagazineEntity.setHeight(Integer.parseInt(valueArray[3]));
                                break;
                            }
                        }
                    } else if ("path".equalsIgnoreCase(name)) {
                        // path element
                        svgPathWrapper = new SvgPathWrapper();
                        // Attribute order does not matter here; d, fill and opacity are each read
                        // wherever they appear.
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            if ("d".equalsIgnoreCase(parser.getAttributeName(i))) {
                                svgPathWrapper.setPath(SVGParser.parsePath(parser.getAttributeValue(i)));
                            }
                            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    svgPathWrapper.setFillColor(parser.getAttributeValue(i));
                                }
                            }
                            if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    svgPathWrapper.setOpacity(Float.valueOf(parser.getAttributeValue(i)));
                                }
                            }
                        }
                        // Group opacity is applied after the element's own opacity attribute, so
                        // it overrides it, and is then set to 0. Only the first shape in a group
                        // therefore takes it: in <g opacity="0.6"><path/><path/></g> the first
                        // path gets 0.6 and the second keeps its own value. A group opacity of 0
                        // is never applied.
                        if (isGTagOpened) {
                        	if (getOpacity() > 0) {
                        		svgPathWrapper.setOpacity(getOpacity());
                            	setOpacity(0.0f);
                        	}
                        }
                        // A path without fill gets the background layer color, which
                        // buildStickBlock later tests like any other fill.
                        if (svgPathWrapper.getFillColor() == null) {
                            svgPathWrapper.setFillColor(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING);
                        }
                        // A path with no d attribute has no Path and is dropped.
                        if (svgPathWrapper.getPath() != null) {
                            svgPathWrapperList.add(svgPathWrapper);
                        }
                    } else if ("circle".equalsIgnoreCase(name)) {
                        // circle element
                        svgPathWrapper = parseCircleElement(parser);
                        // parseCircleElement stored fill only as the circle color; this loop also
                        // copies it into the fill color that the default and the stick-block
                        // lookup use.
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    svgPathWrapper.setFillColor(parser.getAttributeValue(i));
                                }
                            } else if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    svgPathWrapper.setOpacity(Float.parseFloat(parser.getAttributeValue(i)));
                                }
                            }
                        }
                        // Same one-shot group opacity rule as for paths.
                        if (isGTagOpened) {
                        	if (getOpacity() > 0) {
                        		svgPathWrapper.setOpacity(getOpacity());
                        		setOpacity(0.0f);
                        	}
                        }
                        if (svgPathWrapper.getFillColor() == null) {
                            svgPathWrapper.setFillColor(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING);
                        }
                        // parseCircleElement always sets a Path, so circles are always kept.
                        if (svgPathWrapper.getPath() != null) {
                            svgPathWrapperList.add(svgPathWrapper);
                        }
                    } else if ("rect".equalsIgnoreCase(name)) {
                        // rect element
                        svgPathWrapper = parseRectElement(parser);
                        // parseRectElement used fill only to detect a text rect; here it becomes
                        // the fill color.
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    svgPathWrapper.setFillColor(parser.getAttributeValue(i));
                                }
                            } else if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    svgPathWrapper.setOpacity(Float.parseFloat(parser.getAttributeValue(i)));
                                }
                            }
                        }
                        if (svgPathWrapper.getFillColor() == null) {
                            svgPathWrapper.setFillColor(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING);
                        }
                        // Every rect, text rect or not, gets the last recorded text-rect size. For
                        // a plain rect that is the size of the most recent text rect, possibly
                        // from an earlier element or an earlier parse, or 0 if none has been seen.
                        svgPathWrapper.setPathWidth(getTextRectWidth());
                        svgPathWrapper.setPathHeight(getTextRectHeight());
                        // Group opacity comes after the fill default here, unlike the other
                        // shapes; the two steps touch different fields, so the result is the same.
                        if (isGTagOpened) {
                        	if (getOpacity() > 0) {
                        		svgPathWrapper.setOpacity(getOpacity());
                        		setOpacity(0.0f);
                        	}
                        }
                        if (svgPathWrapper.getPath() != null) {
                            svgPathWrapperList.add(svgPathWrapper);
                        }
                    } else if ("polygon".equalsIgnoreCase(name)) {
                        // polygon element
                        svgPathWrapper = parsePolygonElement(parser);
                        // Fill is read from the full attribute list here because
                        // parsePolygonElement stops scanning at points and may never see a fill
                        // listed after it.
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    svgPathWrapper.setFillColor(parser.getAttributeValue(i));
                                }
                            } else if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    svgPathWrapper.setOpacity(Float.parseFloat(parser.getAttributeValue(i)));
                                }
                            }
                        }
                        if (isGTagOpened) {
                        	if (getOpacity() > 0) {
                        		svgPathWrapper.setOpacity(getOpacity());
                        		setOpacity(0.0f);
                        	}
                        }
                        if (svgPathWrapper.getFillColor() == null) {
                            svgPathWrapper.setFillColor(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING);
                        }
                        if (svgPathWrapper.getPath() != null) {
                            svgPathWrapperList.add(svgPathWrapper);
                        }
                    } else if ("ellipse".equalsIgnoreCase(name)) {
                        // ellipse element
                        svgPathWrapper = parseEllipseElement(parser);
                        // parseEllipseElement reads no fill, so this loop is the only place an
                        // ellipse gets one.
                        int count = parser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    svgPathWrapper.setFillColor(parser.getAttributeValue(i));
                                }
                            } else if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    svgPathWrapper.setOpacity(Float.parseFloat(parser.getAttributeValue(i)));
                                }
                            }
                        }
                        if (isGTagOpened) {
                        	if (getOpacity() > 0) {
                        		svgPathWrapper.setOpacity(getOpacity());
                        		setOpacity(0.0f);
                        	}
                        }
                        if (svgPathWrapper.getFillColor() == null) {
                            svgPathWrapper.setFillColor(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING);
                        }
                        if (svgPathWrapper.getPath() != null) {
                            svgPathWrapperList.add(svgPathWrapper);
                        }
                    } else if ("g".equalsIgnoreCase(name)) {
                        // g label
                    	isGTagOpened = true;
                    	// Same opacity reading as the normal walk: a first attribute other than
                    	// opacity resets the value to 0, a later opacity overwrites it, and a g
                    	// with no attributes keeps whatever value was left before.
                    	int count = parser.getAttributeCount();
                    	for (int i = 0; i < count; i++) {
                            if ("opacity".equalsIgnoreCase(parser.getAttributeName(i))) {
                                if (parser.getAttributeValue(i) != null) {
                                    setOpacity(Float.valueOf(parser.getAttributeValue(i)));
                                } else {
                                	setOpacity(0);
                                }
                            } else if (i == 0) {
                            	setOpacity(0);
                            }
                        }
                    }
                	break;
	               
                case XmlPullParser.END_TAG:
                	// Only g end tags matter; end tags of other elements are ignored.
                	String nameInTag = parser.getName();
                    if ("g".equalsIgnoreCase(nameInTag)) {
                    	isGTagOpened = false;
                    }
                	break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        svgMagazineEntity.setSvgPathWrapperList(svgPathWrapperList);
        svgMagazineEntity.setSvgType(SvgEntity.SVG_MAGAZINE);
    }

    /**
     * Builds a clockwise circle Path from cx, cy and r, each 0 when absent, so <circle r="5"/> is
     * centered at the origin. The class name is kept for style lookup and fill is stored as the
     * circle color, not as the fill color. Float.parseFloat throws on values with units such as
     * "5px".
     */
    private static SvgPathWrapper parseCircleElement(XmlPullParser parser) {
    	SvgPathWrapper pathWrapper = new SvgPathWrapper();
        float cx = 0f, cy = 0f, radius = 0f;
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if ("cx".equalsIgnoreCase(parser.getAttributeName(i))) {
                cx = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("cy".equalsIgnoreCase(parser.getAttributeName(i))) {
                cy = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("r".equalsIgnoreCase(parser.getAttributeName(i))) {
                radius = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("class".equalsIgnoreCase(parser.getAttributeName(i))) {
                pathWrapper.setStyleClassName(parser.getAttributeValue(i));
            } else if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                pathWrapper.setCircleColor(parser.getAttributeValue(i));
            }
        }
        Path path = new Path();
        path.addCircle(cx, cy, radius, Path.Direction.CW);
        pathWrapper.setPath(path);
        return pathWrapper;
    }

    /**
     * Builds a clockwise rectangle Path from x, y, width and height, each 0 when absent. For x=10,
     * y=20, width=100, height=50 the rect runs from (10,20) to (110,70). Rounded-corner attributes
     * are not read.
     */
    private static SvgPathWrapper parseRectElement(XmlPullParser parser) {
    	SvgPathWrapper pathWrapper = new SvgPathWrapper();
        float x = 0f, y = 0f, width = 0f, height = 0f;
        int count = parser.getAttributeCount();
        boolean hasTextRect = false;
        for (int i = 0; i < count; i++) {
            if ("x".equalsIgnoreCase(parser.getAttributeName(i))) {
                x = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("y".equalsIgnoreCase(parser.getAttributeName(i))) {
                y = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("width".equalsIgnoreCase(parser.getAttributeName(i))) {
                width = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("height".equalsIgnoreCase(parser.getAttributeName(i))) {
                height = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
            	String fill = parser.getAttributeValue(i);
                // A fill equal, ignoring case, to either text-layer color marks this rect as the
                // text area.
                if (fill.equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING) ||
                    fill.equalsIgnoreCase(MagazineConstants.BACK_TEXT_LAYER_COLOR_STRING)) {
                	hasTextRect = true;
                } else if (fill.equalsIgnoreCase(MagazineConstants.NONE)) {
                }
            } else if ("class".equalsIgnoreCase(parser.getAttributeName(i))) {
                pathWrapper.setStyleClassName(parser.getAttributeValue(i));
            }
        }
		// The size is stored only after the loop, so width and height listed after fill are
		// included; a rect that is not a text area leaves the stored size untouched.
		if (hasTextRect) {
			setTextRectWidth(width);
            setTextRectHeight(height);
        }
        Path path = new Path();
        path.addRect(x, y, x + width, y + height, Path.Direction.CW);
        pathWrapper.setPath(path);
        return pathWrapper;
    }

    /**
     * Builds a closed Path through the points list. Scanning stops at the points attribute, so a
     * class or fill listed after points is not read, and a missing points attribute leaves an
     * empty string and an empty closed Path.
     */
    private static SvgPathWrapper parsePolygonElement(XmlPullParser parser) {
    	SvgPathWrapper pathWrapper = new SvgPathWrapper();
        String points = "";
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if ("points".equalsIgnoreCase(parser.getAttributeName(i))) {
                points = parser.getAttributeValue(i);
                break;
            }
            if ("class".equalsIgnoreCase(parser.getAttributeName(i))) {
                pathWrapper.setStyleClassName(parser.getAttributeValue(i));
            } else if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                pathWrapper.setPolygonColor(parser.getAttributeValue(i));
            }
        }
        Path path = new Path();
        // Points must be comma-separated pairs divided by single spaces: "10,10 50,10 30,40" gives
        // moveTo(10,10), lineTo(50,10), lineTo(30,40) and a closing line back to (10,10). Tokens
        // without a comma, including empty ones from doubled spaces, are skipped, so a list
        // written as "10 10 50 10" yields an empty closed path.
        String[] pointsArray = points.trim().split(" ");
        for (int pointIndex = 0; pointIndex < pointsArray.length; pointIndex++) {
            if (!"".equals(pointsArray[pointIndex]) && pointsArray[pointIndex].contains(",")) {
                String[] ptArray = pointsArray[pointIndex].split(",");
                // Only the token at index 0 starts the contour; if that token is skipped, the
                // first kept point is a lineTo, which Android starts from (0,0).
                if (pointIndex == 0) {
                    float firstPtX = Float.parseFloat(ptArray[0]);
                    float firstPtY = Float.parseFloat(ptArray[1]);
                    path.moveTo(firstPtX, firstPtY);
                } else {
                    path.lineTo(Float.parseFloat(ptArray[0]), Float.parseFloat(ptArray[1]));
                }
            }
        }
        path.close();
        pathWrapper.setPath(path);
        return pathWrapper;
    }

    /**
     * Builds a clockwise oval Path inscribed in the box centered on (cx, cy); cx=50, cy=40, rx=30,
     * ry=20 gives the box (20,20)-(80,60). Missing values are 0, and fill is not read here.
     */
    private static SvgPathWrapper parseEllipseElement(XmlPullParser parser) {
    	SvgPathWrapper pathWrapper = new SvgPathWrapper();
        float cx = 0f, cy = 0f, rx = 0f, ry = 0f;
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if ("cx".equalsIgnoreCase(parser.getAttributeName(i))) {
                cx = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("cy".equalsIgnoreCase(parser.getAttributeName(i))) {
                cy = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("rx".equalsIgnoreCase(parser.getAttributeName(i))) {
                rx = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("ry".equalsIgnoreCase(parser.getAttributeName(i))) {
                ry = Float.parseFloat(parser.getAttributeValue(i));
            } else if ("class".equalsIgnoreCase(parser.getAttributeName(i))) {
                pathWrapper.setStyleClassName(parser.getAttributeValue(i));
            }
        }
        RectF rect = new RectF();
        rect.set(cx - rx, cy - ry, cx + rx, cy + ry);
        Path path = new Path();
        path.addOval(rect, Path.Direction.CW);
        pathWrapper.setPath(path);
        return pathWrapper;
    }

    /**
     * Builds one magazine entity per plist Dict in the array, reading its SVG from
     * magazines/<templateName>.svg in the assets. Templates the app already holds in its map are
     * skipped, so the returned list contains only entities built in this call. An entity whose
     * asset cannot be opened is left out, while one whose SVG fails to parse is kept with whatever
     * parsing set.
     */
    public static ArrayList<SvgEntity> parseMagazineNormalSvgListFromArray(Array configArray) {
        ArrayList<SvgEntity> svgMagazineEntityList = new ArrayList<SvgEntity>();
        ListIterator<PListObject> iterator = configArray.listIterator();
        while (iterator.hasNext()) {
            // Each element is cast to Dict, so the array must hold only Dicts carrying a
            // templateName string.
            Dict item = (Dict) iterator.next();
            String templateName = item.getConfiguration("templateName").getValue();
            SvgEntity svgMagazineEntity = KakaCameraApp.getInstance().getMagazineNormalFromHashmap(templateName);
            if (svgMagazineEntity == null) {
            	svgMagazineEntity = new SvgEntity();
            	Dict backTextConfig = (Dict) item.getConfigurationObject("backTextConfig");
            	if (backTextConfig != null) {
            		SvgEntity.BackTextConfig backTextConfigEntity = new SvgEntity.BackTextConfig();
            		// fontName, text, textColor, numberOfLines, fontSize and capital are read
            		// without null checks, so a back text config must carry all of them; only
            		// alignment is optional.
            		backTextConfigEntity.fontName = backTextConfig.getConfiguration("fontName").getValue();
            		backTextConfigEntity.text = backTextConfig.getConfiguration("text").getValue();
            		backTextConfigEntity.textColor = backTextConfig.getConfiguration("textColor").getValue();
            		backTextConfigEntity.numberOfLines = backTextConfig.getConfiguration("numberOfLines").getValue();
            		backTextConfigEntity.fontSize = backTextConfig.getConfiguration("fontSize").getValue();
            		// capital is true only for a plist true value; false or any other type gives
            		// false.
            		PListObjectType capitalType = backTextConfig.getConfigurationObject("capital").getType();
            		boolean capital = false;
            		if (capitalType == PListObjectType.TRUE) {
            			capital = true;
            		} else if (capitalType == PListObjectType.FALSE) {
            			capital = false;
            		}
            		backTextConfigEntity.capital = capital;
            		if (backTextConfig.getConfiguration("alignment") != null) {
            			backTextConfigEntity.alignment = backTextConfig.getConfiguration("alignment").getValue();
            		}
            		svgMagazineEntity.setBackTextConfig(backTextConfigEntity);
            	}
            	Dict foreTextConfig = (Dict) item.getConfigurationObject("foreTextConfig");
        		if (foreTextConfig != null) {
        			SvgEntity.ForeTextConfig foreTextConfigEntity = new SvgEntity.ForeTextConfig();
        			foreTextConfigEntity.fontName = foreTextConfig.getConfiguration("fontName").getValue();
        			foreTextConfigEntity.text = foreTextConfig.getConfiguration("text").getValue();
        			foreTextConfigEntity.textColor = foreTextConfig.getConfiguration("textColor").getValue();
        			foreTextConfigEntity.numberOfLines = foreTextConfig.getConfiguration("numberOfLines").getValue();
        			foreTextConfigEntity.fontSize = foreTextConfig.getConfiguration("fontSize").getValue();
        			PListObjectType capitalType = foreTextConfig.getConfigurationObject("capital").getType();
        			boolean capital = false;
            		if (capitalType == PListObjectType.TRUE) {
            			capital = true;
            		} else if (capitalType == PListObjectType.FALSE) {
            			capital = false;
            		}
            		foreTextConfigEntity.capital = capital;
        			if (foreTextConfig.getConfiguration("alignment") != null) {
        				foreTextConfigEntity.alignment = foreTextConfig.getConfiguration("alignment").getValue();
        			}
        			svgMagazineEntity.setForeTextConfig(foreTextConfigEntity);
        		}
        		// backgroundColor, laceColor and isPaid are optional and are copied as strings.
        		if (item.getConfiguration("backgroundColor") != null) {
        			svgMagazineEntity.setBackgroundColor(item.getConfiguration("backgroundColor").getValue());
        		}
        		if (item.getConfiguration("laceColor") != null) {
        			svgMagazineEntity.setLaceColor(item.getConfiguration("laceColor").getValue());
        		}
        		if (item.getConfiguration("isPaid") != null) {
        			svgMagazineEntity.setIsPaidItem(item.getConfiguration("isPaid").getValue());
        		}
        		// With an empty templateName no SVG is read and no template name is set; the
        		// entity then gets stick blocks only if its shape list was already non-null.
        		if (!TextUtils.isEmpty(templateName)) {
        			svgMagazineEntity.setTemplateName(templateName);
        			try {
                        // parseMagazineSvg swallows parse errors, so only a failure to open or
                        // close the asset reaches this catch.
                        InputStream is = KakaCameraApp.getInstance().getAssets().open("magazines/" + templateName + ".svg");
                        if (is != null) {
                            parseMagazineSvg(svgMagazineEntity, is);
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null entity skips both the stick-block pass and the add below.
                        svgMagazineEntity = null;
                    }
                }
        		Map<String, SvgEntity.StickBlock> stickBlockMap = new HashMap<String, SvgEntity.StickBlock>();
        		if (svgMagazineEntity != null && svgMagazineEntity.getSvgPathWrapperList() != null) {
        			 // Each shape whose fill contains a stick-block color with a matching entry in
        			 // the item Dict gets a StickBlock keyed by its lowercased fill. Shapes
        			 // sharing one fill therefore produce a single map entry, the last one built.
        			 for (SvgPathWrapper svgPathWrapper : svgMagazineEntity.getSvgPathWrapperList()) {
        				SvgEntity.StickBlock stickBlock = buildStickBlock(item, svgPathWrapper.getFillColor());
        				if (stickBlock != null) {
        					stickBlockMap.put(svgPathWrapper.getFillColor().toLowerCase() , stickBlock);
        				}
        			}
        		}
        		if (svgMagazineEntity != null) {
        			svgMagazineEntity.setStickBlockHmap(stickBlockMap);
        			svgMagazineEntityList.add(svgMagazineEntity);
        		}
            }
        }
        return svgMagazineEntityList;
    }
    
    /**
     * Parses the named asset template's SVG into an existing entity and sets its template name; it
     * builds no text configs or stick blocks. A missing asset is only printed, leaving the name
     * set and the shapes unchanged. An empty name does nothing.
     */
    public static void parseSvgPathByTemplateName(SvgEntity svgMagazineEntity, String templateName) {
    	if (!TextUtils.isEmpty(templateName)) {
    		AssetManager assetManager = KakaCameraApp.getInstance().getAssets();
    		svgMagazineEntity.setTemplateName(templateName);
    		try {
    			InputStream is = assetManager.open("magazines/" + templateName + ".svg");
    			if (is != null) {
    				parseMagazineSvg(svgMagazineEntity, is);
    				is.close();
    			}
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Builds one magazine entity from a single Dict like the array builder, but skips the
     * app-level map and reads the SVG from the app's private files as <templateName>.svg rather
     * than from assets. It also reads a logo config. Returns null when that file cannot be opened
     * or closed, otherwise the entity with stick blocks keyed by lowercased fill color.
     */
    public static SvgEntity parseMagazineSvgEntityFromDict(Dict item, String templateName) {
    	Map<String, SvgEntity.StickBlock> stickBlockMap = new HashMap<String, SvgEntity.StickBlock>();
    	SvgEntity svgMagazineEntity = new SvgEntity();
    	Dict backTextConfig = (Dict) item.getConfigurationObject("backTextConfig");
    	if (backTextConfig != null) {
    		SvgEntity.BackTextConfig backTextConfigEntity = new SvgEntity.BackTextConfig();
    		backTextConfigEntity.fontName = backTextConfig.getConfiguration("fontName").getValue();
    		backTextConfigEntity.text = backTextConfig.getConfiguration("text").getValue();
    		backTextConfigEntity.textColor = backTextConfig.getConfiguration("textColor").getValue();
    		backTextConfigEntity.numberOfLines = backTextConfig.getConfiguration("numberOfLines").getValue();
    		backTextConfigEntity.fontSize = backTextConfig.getConfiguration("fontSize").getValue();
    		PListObjectType capitalType = backTextConfig.getConfigurationObject("capital").getType();
    		boolean capital = false;
    		if (capitalType == PListObjectType.TRUE) {
    			capital = true;
    		} else if (capitalType == PListObjectType.FALSE) {
    			capital = false;
    		}
    		backTextConfigEntity.capital = capital;
    		if (backTextConfig.getConfiguration("alignment") != null) {
    			backTextConfigEntity.alignment = backTextConfig.getConfiguration("alignment").getValue();
    		}
    		svgMagazineEntity.setBackTextConfig(backTextConfigEntity);
    	}
    	Dict foreTextConfig = (Dict) item.getConfigurationObject("foreTextConfig");
		if (foreTextConfig != null) {
			SvgEntity.ForeTextConfig foreTextConfigEntity = new SvgEntity.ForeTextConfig();
			foreTextConfigEntity.fontName = foreTextConfig.getConfiguration("fontName").getValue();
			foreTextConfigEntity.text = foreTextConfig.getConfiguration("text").getValue();
			foreTextConfigEntity.textColor = foreTextConfig.getConfiguration("textColor").getValue();
			foreTextConfigEntity.numberOfLines = foreTextConfig.getConfiguration("numberOfLines").getValue();
			foreTextConfigEntity.fontSize = foreTextConfig.getConfiguration("fontSize").getValue();
			PListObjectType capitalType = foreTextConfig.getConfigurationObject("capital").getType();
			boolean capital = false;
    		if (capitalType == PListObjectType.TRUE) {
    			capital = true;
    		} else if (capitalType == PListObjectType.FALSE) {
    			capital = false;
    		}
    		foreTextConfigEntity.capital = capital;
			if (foreTextConfig.getConfiguration("alignment") != null) {
				foreTextConfigEntity.alignment = foreTextConfig.getConfiguration("alignment").getValue();
			}
			svgMagazineEntity.setForeTextConfig(foreTextConfigEntity);
		}
		// The logo Dict key is the logo constant with every '#' removed, then lowercased.
		Dict logoConfigDic = (Dict) item.getConfigurationObject(MagazineConstants.LOGO_STRING.replace(
		                                                            "#",
		                                                            "").
		                                                            toLowerCase());
		if (logoConfigDic != null) {
		    SvgEntity.LogoConfig logoConfig = new SvgEntity.LogoConfig();
		    // The logo name is fixed; only the text color comes from the plist, and it stays unset
		    // when absent.
		    logoConfig.logoName = "KaKa Camera";
		    if (logoConfigDic.getConfiguration("textColor") != null) {
		        logoConfig.logoColor = logoConfigDic.getConfiguration("textColor").getValue();
		    }
		    svgMagazineEntity.setLogoConfig(logoConfig);
		}
		if (item.getConfiguration("backgroundColor") != null) {
			svgMagazineEntity.setBackgroundColor(item.getConfiguration("backgroundColor").getValue());
		}
		if (item.getConfiguration("laceColor") != null) {
			svgMagazineEntity.setLaceColor(item.getConfiguration("laceColor").getValue());
		}
		if (item.getConfiguration("isPaid") != null) {
			svgMagazineEntity.setIsPaidItem(item.getConfiguration("isPaid").getValue());
		}
		if (!TextUtils.isEmpty(templateName)) {
			svgMagazineEntity.setTemplateName(templateName);
			try {
                // openFileInput reads from the app's private files directory, so the template must
                // have been saved there beforehand.
                InputStream is = KakaCameraApp.getInstance().openFileInput(templateName + ".svg");
                if (is != null) {
                    parseMagazineSvg(svgMagazineEntity, is);
                    is.close();
                }
                
            } catch (IOException e) {
                e.printStackTrace();
                svgMagazineEntity = null;
            }
        }
		if (svgMagazineEntity != null && svgMagazineEntity.getSvgPathWrapperList() != null) {
			 for (SvgPathWrapper svgPathWrapper : svgMagazineEntity.getSvgPathWrapperList()) {
				SvgEntity.StickBlock stickBlock = buildStickBlock(item, svgPathWrapper.getFillColor());
				if (stickBlock != null) {
					stickBlockMap.put(svgPathWrapper.getFillColor().toLowerCase() , stickBlock);
				}
			}
		}
		if (svgMagazineEntity != null) {
			svgMagazineEntity.setStickBlockHmap(stickBlockMap);
		}
    	return svgMagazineEntity;
    }
    
    /**
     * Returns a StickBlock when the fill color contains a stick color and the root Dict has an
     * entry named by that color in lower case, otherwise null. Every field except the sequence is
     * optional and stays null when missing, and capital defaults to false.
     */
    private static SvgEntity.StickBlock buildStickBlock(Dict rootDic, String key) {
    	SvgEntity.StickBlock stickBlock = null;
    	// stick block colors look like FF00xx; the last two hex digits give the block sequence
    	Pattern p = Pattern.compile("(FF00)([(0-9)|[A-F]][(1-9)|[A-E]])");
    	// find is not anchored, so a leading '#' is allowed: "#ff001a" upper-cases to "#FF001A",
    	// matches "FF001A", looks up the Dict key "ff001a" and gets sequence 0x1A, which is 26.
    	// The last character class excludes 0 and F, so "FF0000" and "FF000F" never match; the
    	// classes also admit the literal characters '(', ')' and '|'.
    	Matcher m = p.matcher(key.toUpperCase());
    	if (m.find()) {
    		Dict stickDict = (Dict) rootDic.getConfigurationObject(m.group().toLowerCase());
    		if (stickDict != null) {
    			stickBlock = new SvgEntity.StickBlock();
    			try {
    				// Parses the two matched characters as hex; if they include one of those
    				// literal characters the parse throws, the trace is printed and sequence keeps
    				// its default.
    				stickBlock.sequence = Integer.parseInt(m.group(2), 16);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			com.longevitysoft.android.xml.plist.domain.String obj = stickDict.getConfiguration("fontName");
    			stickBlock.fontName = obj == null ? null : obj.getValue();
    			obj = stickDict.getConfiguration("text");
    			stickBlock.text = obj == null ? null : obj.getValue();
    			obj = stickDict.getConfiguration("textColor");
    			stickBlock.textColor = obj == null ? null : obj.getValue();
    			obj = stickDict.getConfiguration("numberOfLines");
    			stickBlock.numberOflines = obj == null ? null : obj.getValue();
    			obj = stickDict.getConfiguration("alignment");
    			stickBlock.alignment = obj == null ? null : obj.getValue();
    			PListObject pObj = stickDict.getConfigurationObject("capital");
    			// A missing capital entry counts as false.
    			PListObjectType capitalType = pObj == null ? PListObjectType.FALSE : pObj.getType();
    			boolean capital = false;
    			if (capitalType == PListObjectType.TRUE) {
    				capital = true;
    			} else if (capitalType == PListObjectType.FALSE) {
    				capital = false;
    			}
    			stickBlock.capital = capital;
    		}
    	}
    	return stickBlock;
    }

    /**
     * Builds lightweight entities holding only template name, type and the gift and paid flags; no
     * SVG is read. Each element must be a Dict with templateName and templateType entries, and
     * items with an empty templateName are skipped.
     */
    public static ArrayList<SvgEntity> parseSvgNormalConfigArray(Array configArray) {
        ArrayList<SvgEntity> svgArray = new ArrayList<SvgEntity>();
        ListIterator<PListObject> iterator = configArray.listIterator();
        while (iterator.hasNext()) {
            SvgEntity svgNormalEntity = new SvgEntity();
            Dict item = (Dict) iterator.next();
            String tempName = item.getConfiguration("templateName").getValue();
            String tempType = item.getConfiguration("templateType").getValue();
            if (tempName != null && !"".equals(tempName) && svgNormalEntity != null) {
                svgNormalEntity.setTemplateName(tempName);
                svgNormalEntity.setTemplateType(tempType);
                com.longevitysoft.android.xml.plist.domain.String commentItem = item.getConfiguration("isGift");
                // The gift and paid flags are set only when the plist string is exactly "true";
                // any other value leaves the entity's default.
                if (commentItem != null && "true".equals(commentItem.getValue())) {
                    svgNormalEntity.setIsGiftItem(commentItem.getValue());
                }
                com.longevitysoft.android.xml.plist.domain.String payItem = item.getConfiguration("isPaid");
                if (payItem != null && "true".equals(payItem.getValue())) {
                    svgNormalEntity.setIsPaidItem(payItem.getValue());
                }
                svgArray.add(svgNormalEntity);
            }
        }
        return svgArray;
    }

    /**
     * Written only by parseRectElement, and only for text rects.
     */
    private static void setTextRectHeight(float rectHeight) {
        SvgParseUtil.rectHeight = rectHeight;
    }

    private static void setTextRectWidth(float rectWidth) {
        SvgParseUtil.rectWidth = rectWidth;
    }
    
    /**
     * Lets callers read the text-area size after a magazine parse; the value is whatever the last
     * text rect in any parse left, or 0 before any.
     */
    public static float getTextRectHeight() {
		return rectHeight;
	}

	public static float getTextRectWidth() {
		return rectWidth;
	}
	
	/**
	 * Shared group opacity; public, so code outside the parser can change what the next shapes
	 * inside a group receive.
	 */
	public static float getOpacity() {
    	return opacity;
    }
    
    public static void setOpacity(float opacity) {
    	SvgParseUtil.opacity = opacity;
    }
	
    /**
     * Copies the fill, d and opacity attributes of a path element into a new wrapper. A path
     * without its own opacity takes the group opacity.
     */
    private static SvgPathWrapper buildSvgPathWrapper(XmlPullParser parser, Path path, String fillColor) {
    	// The Path passed in is set first, so it is kept even if the loop below stops early.
    	SvgPathWrapper svgPathWrapper = new SvgPathWrapper();
    	svgPathWrapper.setPath(path);
        int count = parser.getAttributeCount();
        for (int i = 0; i < count; i++) {
            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                // fill="none" ends the scan, so no path color or fill color is set, and any d or
                // opacity attribute listed after it is never read.
                if ("none".equalsIgnoreCase(parser.getAttributeValue(i))) {
                    break;
                }
                // The path color holds the raw fill and is the only fill information this wrapper
                // keeps, because the fill color is overwritten at the end.
                svgPathWrapper.setPathColor(parser.getAttributeValue(i));
            }
            // Replaces the Path with a new parse of the same d attribute.
            if ("d".equalsIgnoreCase(parser.getAttributeName(i))) {
            	svgPathWrapper.setPath(SVGParser.parsePath(parser.getAttributeValue(i)));
            }
            if ("fill".equalsIgnoreCase(parser.getAttributeName(i))) {
                if (parser.getAttributeValue(i) != null) {
                	svgPathWrapper.setFillColor(parser.getAttributeValue(i));
                }
            }
            // Every attribute that is not an opacity copies the group opacity in while the
            // wrapper's opacity is still 0, and the element's own opacity replaces it when
            // reached. So for d, then opacity="0", then fill, the own 0 is set and then
            // overwritten by the group value at the fill attribute.
            if ("opacity".equalsIgnoreCase(parser.getAttributeName(i)) && parser.getAttributeValue(i) != null) {
            	svgPathWrapper.setOpacity(Float.valueOf(parser.getAttributeValue(i)));
            } else if (svgPathWrapper.getOpacity() == 0) {
            	svgPathWrapper.setOpacity(getOpacity());
            }
        }
        // Overwrites the fill color read from the attribute with the argument; the only caller
        // passes null.
        svgPathWrapper.setFillColor(fillColor);
        return svgPathWrapper;
    }
}
