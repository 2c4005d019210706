/*
 * Shows a parsed SVG as a stack of PathView children, one per path, each path scaled from the
 * SVG's own coordinates to this view's size, so the children can hold images, filters, colors and
 * text. setSvg or resetSvg builds the children through newPathView, which also builds the shared
 * matrix and the list that most other methods walk. Touches on the container are hit-tested
 * against the paths, and the top match becomes currentView, which single-view operations then
 * target. For SVGs of the magazine type, only the content-layer paths count as image slots, and
 * other fill colors mark background, foreground, text, logo or stick-block layers.
 */
package com.obtetro.camera.svg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtetro.camera.R;
import com.obtetro.camera.constants.MagazineConstants;
import com.obtetro.camera.constants.ParameterConstants;
import com.obtetro.camera.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class SvgView extends RelativeLayout {

    /**
     * Built by newPathView as a translate by minus the SVG start offset followed by a scale to the
     * view size. setSvg reuses it when the path count is unchanged.
     */
    protected Matrix matrix;

    /**
     * Stays null until the first setSvg or resetSvg builds views. Its order matches the entity's
     * path list and the order of addView, so later entries are drawn on top; pointView relies on
     * this.
     */
    protected ArrayList<PathView> pathViewList;

    protected Context context;
    protected View.OnClickListener onClickListener;

    /**
     * Reassigned on every down touch to the view under the finger, which can be null, and reset to
     * null by newPathView. fillSelectedPathView, showIndex and doFilterEffect without cloning all
     * read it.
     */
    protected PathView currentView;


    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    protected Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    private boolean isShape = false;
    /**
     * Copied into each PathView only when newPathView creates it, so changing it later leaves
     * existing views as they are.
     */
    private boolean hideAddIcon = false;

    public PathView getCurrentView() {
        return currentView;
    }

    public void setCurrentView(PathView currentView) {
        this.currentView = currentView;
    }

    /**
     * Passed with isShape to every PathView.setShape, both when views are built and in
     * setShapeColor.
     */
    protected int svgViewColor;

    /**
     * A gesture belongs to the path hit at the down event. Later events reach that view only while
     * the finger is still over its path.
     */
    class TouchListener implements OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The hit test runs on every event, moves and ups included, not only on down.
            PathView pathView = pointView(event);

            if(event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_POINTER_DOWN){
                currentView = pathView;
            }else{
                // A move that leaves the selected path, or lands on a different path, sends
                // nothing to any view, so a drag that slides off its path stops delivering events.
                if(pathView==currentView){
                }else{
                    pathView = null;
                }
            }

            if(pathView!=null){
                pathView.handleTouchEvent(event);
            }
            // Returning true consumes every event, including touches that hit no path.
            return true;
        }




    }

    public SvgView(Context context) {
        this(context, null);
    }

    public SvgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvgView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Attributes are resolved against the given style attribute, and the array is recycled
        // once both values are read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SvgView, defStyleAttr, 0);
        // isShape defaults to false, and the color defaults to the effect_view_color resource.
        isShape = a.getBoolean(R.styleable.SvgView_svgIsShape, false);
        svgViewColor = a.getColor(R.styleable.SvgView_svgViewColor, getResources().getColor(R.color.effect_view_color));
        // The listener sits on the container, and hit-testing is done here instead of by the
        // children.
        setOnTouchListener(new TouchListener());
        a.recycle();
    }


    /**
     * Hands out paths in list order to the image slots: for magazine SVGs only views whose fill is
     * the content-layer color, otherwise every view. For example, with paths [a, b] and magazine
     * views [background, content, content, foreground], view 1 gets a and view 2 gets b. Tags are
     * reset to the list index as the loop passes each view.
     */
    public void setImagePaths(ArrayList<String> paths){
        if(paths!=null && paths.size()!=0){
            PathView pathView;
            int imgIndex = 0;
            for(int i=0;i<pathViewList.size();i++){
                pathView = pathViewList.get(i);
                pathView.setTag(i);
                if (pathView.getSvgType().equalsIgnoreCase(SvgEntity.SVG_MAGAZINE)) {
                    if (pathView.getFillColor() != null && pathView.getFillColor().equalsIgnoreCase(MagazineConstants.CONTENT_LAYER_COLOR_STRING))
                    {
                        pathView.setImagePath(paths.get(imgIndex++));
                        pathView.invalidate();
                    }
                }
                else{
                    pathView.setImagePath(paths.get(imgIndex++));
                    pathView.invalidate();
                }

                // Stops once every path is used, so a shorter list leaves later views unchanged,
                // and views after the stop keep their old tag. Extra paths beyond the slot count
                // are ignored.
                if (imgIndex >= paths.size()) {
                    break;
                }
            }
        }
    }

    /**
     * Does nothing for a null or empty path or when no view is selected. Views built by
     * newPathView always carry their index as a tag.
     */
    public void fillSelectedPathView(String path){
        if(path == null|| "".equals(path)){
            return;
        }
        if(currentView!=null){
            Object o = currentView.getTag();
            if(o!=null){
                currentView.setImagePath(path);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Numbers every view except the selected one from 1 in list order. With views A, B, C and B
     * selected, A shows 1 and C shows 2.
     */
    public void showIndex() {

        if (pathViewList != null) {

            int index = 1;
            int size = pathViewList.size();
            for (int i = 0; i < size; i++) {
                PathView pathView = pathViewList.get(i);
                if (pathView != currentView) {
                    pathView.showIndex(index++);
                }
            }
        }
    }

    public void hideIndex() {
        if (pathViewList != null && pathViewList.size() > 0) {
            for (PathView pathView : pathViewList) {
                pathView.hideIndex();
            }
        }
    }

    /**
     * Replaces View's version: the listener is not set on the container itself but stored for
     * views built later by newPathView and applied to the current children.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        if (pathViewList != null) {
            for (PathView pathView : pathViewList) {
                pathView.setOnClickListener(this.onClickListener);
            }
        }
    }

    /**
     * Returns the live list, the same one getPathViewList returns.
     */
    public ArrayList<PathView> getChildView() {
        return this.pathViewList;
    }

    /**
     * Counts image slots by the same rule setImagePaths uses, and returns 0 before any SVG is set.
     */
    public int getViewCount() {
        int viewcount = 0;
        if (pathViewList != null) {
            for (PathView view : pathViewList) {
                if (view.getSvgType().equalsIgnoreCase(SvgEntity.SVG_MAGAZINE)) {
                    if (view.getFillColor() != null && view.getFillColor().equalsIgnoreCase(MagazineConstants.CONTENT_LAYER_COLOR_STRING)) {
                        viewcount++;
                    }
                }
                else
                {
                    viewcount++;
                }
            }
        }
        return viewcount;
    }

    /**
     * Same slot rule as getViewCount, limited to views whose isEmpty is true.
     */
    public int getEmptyViewCount(){
        int emptyViewCount = 0;
        if (pathViewList != null) {
            for (PathView view : pathViewList) {
                if (view.isEmpty()) {
                    if (view.getSvgType().equalsIgnoreCase(SvgEntity.SVG_MAGAZINE)) {
                        if (view.getFillColor()!=null && view.getFillColor().equalsIgnoreCase(MagazineConstants.CONTENT_LAYER_COLOR_STRING)) {
                            emptyViewCount++;
                        }
                    } else {
                        emptyViewCount++;
                    }
                }
            }
        }
        return emptyViewCount;
    }

    public PathView getPointView() {
        return currentView;
    }

    /**
     * With isClone the filter goes to every view. Otherwise it goes only to the selected view, and
     * nothing happens when none is selected.
     */
    public void doFilterEffect(GPUImageFilter filter, boolean isGrayScale, boolean isClone) {
        if (isClone) {
            if (pathViewList != null) {
                for (PathView pathView : pathViewList) {
                    pathView.doFilterEffect(filter, isGrayScale);
                }
            }
        } else {
            if (currentView != null) {
                currentView.doFilterEffect(filter, isGrayScale);
            }
        }
    }

    /**
     * Scans from the last view to the first, so the topmost view wins where paths overlap. Returns
     * null when no path contains the point, or no SVG is set yet.
     */
    private PathView pointView(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int childCount = pathViewList != null ? pathViewList.size() : 0;
        for (int i = childCount - 1; i >= 0; i--) {
            // A magazine path is hit only when its fill color is set and is not none, background
            // or foreground, so touches pass through those layers to lower paths. Any other path
            // is hit whenever it contains the point.
            if (pathViewList.get(i).getSvgType().equalsIgnoreCase(SvgEntity.SVG_MAGAZINE))
            {
                if ((contains(pathViewList.get(i).getPath(), x, y))
                        && (pathViewList.get(i).getFillColor() != null)
                        && (!pathViewList.get(i).getFillColor().equalsIgnoreCase(MagazineConstants.NONE))
                        && (!pathViewList.get(i).getFillColor().equalsIgnoreCase(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING))
                        && (!pathViewList.get(i).getFillColor().equalsIgnoreCase(MagazineConstants.FOREGROUND_LAYER_COLOR_STRING)))
                {
                    return pathViewList.get(i);
                }
            }
            else if (contains(pathViewList.get(i).getPath(), x, y)) {
                return pathViewList.get(i);
            }
        }
        return null;
    }

    /**
     * Rasterizes the path into a Region clipped to its bounds, truncated to integers, and tests
     * the point with its coordinates truncated, so (10.7, 5.2) is tested as (10, 5). New objects
     * are made for every call, and the call repeats for each candidate view on every touch event.
     */
    private boolean contains(Path path, float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Region region = new Region();
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        return region.contains((int) x, (int) y);
    }

    // clears only the first non-empty path view
    public void clear() {
        // The scan follows list order, so repeated calls empty views one at a time from the bottom
        // of the stack upward.
        if (pathViewList != null && pathViewList.size() != 0) {
            for (PathView pathView : pathViewList) {

                if (pathView != null) {
                    if (!pathView.isEmpty()) {
                        pathView.clear();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Forwards to every non-null view in the list.
     */
    public void hideDashLine() {
        if (pathViewList != null && pathViewList.size() != 0) {
            for (PathView pathView : pathViewList) {

                if (pathView != null) {
                    pathView.hideDashLine();
                }
            }
        }
    }

    /**
     * Forwards to every non-null view in the list.
     */
    public void showDashLine() {
        if (pathViewList != null && pathViewList.size() != 0) {
            for (PathView pathView : pathViewList) {

                if (pathView != null) {
                    pathView.showDashLine();
                }
            }
        }
    }


    /**
     * The color is stored only when views exist; otherwise the call is ignored and later builds
     * use the old color. The current isShape is reapplied too, so a setShape call reaches existing
     * views through here.
     */
    public void setShapeColor(int color) {
        if (pathViewList != null && pathViewList.size() != 0) {
            svgViewColor = color;
            for (PathView pathView : pathViewList) {
                pathView.setShape(isShape, svgViewColor);
                pathView.invalidate();
            }
        }
    }

    /**
     * Stored by setLace, but newPathView takes each view's lace color from the entity instead.
     */
    protected int laceColor;

    /**
     * Only views whose fill is the background or foreground layer color take the lace color.
     */
    public void setLace(int laceColor) {
        if (pathViewList != null && pathViewList.size() != 0) {
            this.laceColor = laceColor;
            for (PathView pathView : pathViewList) {

                if (pathView.getFillColor().equalsIgnoreCase(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING)
                    || pathView.getFillColor().equalsIgnoreCase(MagazineConstants.FOREGROUND_LAYER_COLOR_STRING)) {
                    pathView.setLaceColor(this.laceColor);
                    pathView.invalidate();
                }
            }
        }
    }

    /**
     * textType selects the fore-text or back-text config, and views without that config are
     * skipped. A null or unknown type changes nothing. Each config is changed in place and set
     * back on its view.
     */
    public void setMagazineText(String textType, String text) {
        if (pathViewList != null && pathViewList.size() != 0) {
            for (PathView pathView : pathViewList) {
                if (textType!=null && textType.equalsIgnoreCase(ParameterConstants.TEXT_TYPE_FORETEXT)) {
                    if (pathView.getForeTextConfig()!=null){
                        SvgEntity.ForeTextConfig foretextconfig = pathView.getForeTextConfig();
                        foretextconfig.text = text;
                        pathView.setForeTextConfig(foretextconfig);
                        pathView.invalidate();
                    }
                }
                else
                if (textType!=null && textType.equalsIgnoreCase(ParameterConstants.TEXT_TYPE_BACKTEXT)) {
                    if (pathView.getBackTextConfig()!=null){
                        SvgEntity.BackTextConfig backtextconfig = pathView.getBackTextConfig();
                        backtextconfig.text = text;
                        pathView.setBackTextConfig(backtextconfig);
                        pathView.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Unlike setMagazineText, the paint color goes to every view for the matching type, whether or
     * not it holds that text config.
     */
    public void setMagazineTextColor(String textType,int textColor) {
        if (pathViewList != null && pathViewList.size() != 0 && textType!=null) {
            for (PathView pathView : pathViewList) {
                if (textType!=null && textType.equalsIgnoreCase(ParameterConstants.TEXT_TYPE_FORETEXT)) {
                    pathView.setForeTextPaintColor(textColor);
                    pathView.invalidate();
                }
                else
                if (textType!= null && textType.equalsIgnoreCase(ParameterConstants.TEXT_TYPE_BACKTEXT)) {
                    pathView.setBackTextPaintColor(textColor);
                    pathView.invalidate();
                }
            }
        }
    }

    /**
     * The last entity accepted by setSvg or resetSvg. newPathView and getOpacityFromStyle read its
     * size, start offset, colors, configs and styles.
     */
    private SvgEntity svgEntity;

    /**
     * A null entity or one with no paths is ignored and the old views remain. Otherwise the views
     * are always rebuilt, so a changed type, color or config takes effect, which setSvg with an
     * equal path count would not do.
     */
    public void resetSvg(SvgEntity svgEntity) {
        if (svgEntity == null || svgEntity.isPathListEmpty()) {
            return;
        }

        this.svgEntity = svgEntity;
        ArrayList<SvgPathWrapper> pathList = svgEntity.getSvgPathWrapperList();

        if (pathViewList != null && pathViewList.size() != 0) {
            removeAllViews();
            newPathView(pathList, svgEntity.getSvgType());
        } else {
            newPathView(pathList, svgEntity.getSvgType());
        }
    }

    /**
     * A null entity or one with no paths is ignored. Views are rebuilt when none exist or the path
     * count differs; otherwise only path geometry changes and each view keeps its type, colors,
     * opacity and text configs.
     */
    public void setSvg(SvgEntity svgEntity) {

        if (svgEntity == null || svgEntity.isPathListEmpty()) {
            return;

        }
        this.svgEntity = svgEntity;

        ArrayList<SvgPathWrapper> pathList = svgEntity.getSvgPathWrapperList();
        // When the path count matches, the existing views are kept. A copy of each wrapper's path
        // is transformed with the matrix built by the last newPathView, so setting the same
        // entity again does not scale its paths twice.
        if (pathViewList != null && pathViewList.size() != 0) {

            int count = pathList.size();

            if (count != pathViewList.size()) {
                removeAllViews();
                newPathView(pathList,svgEntity.getSvgType());
            }

            else {
                PathView pathView;
                Path path;
                for (int i = 0; i < count; i++) {
                    path = new Path(pathList.get(i).getPath());
                    path.transform(matrix);
                    pathView = pathViewList.get(i);
                    pathView.setPath(path);
                }
            }
        } else {
            newPathView(pathList,svgEntity.getSvgType());
        }
    }

    /**
     * Maps the entity's box onto the view with independent x and y scales, so aspect ratio is not
     * kept. With start (10, 20), SVG size 200x100 and a 400x300 view, sX is 2 and sY is 3, and
     * (10, 20) maps to (0, 0) while (210, 120) maps to (400, 300).
     */
    private void newPathView(ArrayList<SvgPathWrapper> pathList,String svgType) {
        float width = getWidth();
        // Before layout getWidth() and getHeight() return 0, so the sizes from the layout params
        // are used instead, or the measured sizes where the params are MATCH_PARENT or
        // WRAP_CONTENT.
        if (width == 0) {
            width = getLayoutParams().width > 0 ? getLayoutParams().width : getMeasuredWidth();
        }

        float height = getHeight();
        if (height == 0) {
            height = getLayoutParams().height > 0 ? getLayoutParams().height : getMeasuredHeight();
        }

        // If the size still resolves to 0 here, the scale is 0 and every path collapses to the
        // origin.
        float sX = width / svgEntity.getWidth();
        float sY = height / svgEntity.getHeight();

        matrix = new Matrix();
        matrix.postTranslate(-svgEntity.getStartX(), -svgEntity.getStartY());
        matrix.postScale(sX, sY);

        // A fresh list and a cleared selection keep no view from the previous SVG; callers remove
        // the old child views before this runs.
        pathViewList = new ArrayList<PathView>();
        currentView = null;
        int count = pathList.size();

        PathView pathView;
        Path path;
        for (int i = 0; i < count; i++) {

            pathView = new PathView(context);
            // Every child shares the container's id, and the tag holds its index in the list.
            pathView.setId(this.getId());
            pathView.setTag(i);
            pathView.setHideAddIcon(isHideAddIcon());

            pathView.setSvgType(svgType);
            // For non-magazine SVGs this value is replaced below by the style-based opacity.
            pathView.setOpacity(pathList.get(i).getOpacity());

            Path newPath = new Path();
            path = pathList.get(i).getPath();
            // Transforming into a new Path leaves the wrapper's path untouched, so setSvg can
            // later transform the original again.
            path.transform(matrix, newPath);
            pathView.setPath(newPath);

            if(onClickListener!=null){
                pathView.setOnClickListener(onClickListener);
            }
            if (svgType != null && svgType.equalsIgnoreCase(SvgEntity.SVG_MAGAZINE)) {
                pathView.setFillColor(pathList.get(i).getFillColor());
                // Uses the lace color, falling back to the background color. The hex string is
                // stored without '#', so "ff0000" becomes "#ff0000", and Color.parseColor throws
                // IllegalArgumentException on text it cannot parse.
                String laceColor =  svgEntity.getLaceColor();
                if (laceColor == null || laceColor.isEmpty()) {
                    laceColor = svgEntity.getBackgroundColor();
                }
                if (laceColor != null && !laceColor.isEmpty()) {
                    pathView.setLaceColor(Color.parseColor("#" + laceColor));
                }

                // Fore-text, back-text, logo and stick-block layers each get their config from the
                // entity plus the path's own width and height for laying out that content.
                if (pathView.getFillColor()!=null && (pathView.getFillColor().equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING))) {
                    pathView.setForeTextConfig(svgEntity.getForeTextConfig());
                    pathView.setPathTextWidth(pathList.get(i).getPathWidth());
                    pathView.setPathTextHeight(pathList.get(i).getPathHeight());
                } else if (pathView.getFillColor()!=null && (pathView.getFillColor().equalsIgnoreCase(MagazineConstants.BACK_TEXT_LAYER_COLOR_STRING))) {
                    pathView.setBackTextConfig(svgEntity.getBackTextConfig());
                    pathView.setPathTextWidth(pathList.get(i).getPathWidth());
                    pathView.setPathTextHeight(pathList.get(i).getPathHeight());
                } else if (pathView.getFillColor()!=null && (pathView.getFillColor().equalsIgnoreCase(MagazineConstants.LOGO_STRING))) {
                    pathView.setLogoConfig(svgEntity.getLogoConfig());
                    pathView.setPathTextWidth(pathList.get(i).getPathWidth());
                    pathView.setPathTextHeight(pathList.get(i).getPathHeight());
                } else if (pathView.getFillColor()!=null && CommonUtils.isStickBlock(pathView.getFillColor())) {
                    // The stick-block map is keyed by the lower-cased fill color, and a color with
                    // no entry yields null.
                    pathView.setStickBlock(svgEntity.getStickBlockHmap().get(pathView.getFillColor().toLowerCase()));
                    pathView.setPathTextWidth(pathList.get(i).getPathWidth());
                    pathView.setPathTextHeight(pathList.get(i).getPathHeight());
                }
                pathViewList.add(pathView);
            } else {
                // Only the first non-null of polygon, circle or path color is applied.
                if(pathList.get(i).getPolygonColor()!=null){
                    pathView.setPolygonColor(pathList.get(i).getPolygonColor());
                }else if(pathList.get(i).getCircleColor()!=null){
                    pathView.setCircleColor(pathList.get(i).getCircleColor());
                }else if(pathList.get(i).getPathColor()!=null){
                    pathView.setPathColor(pathList.get(i).getPathColor());
                }
                pathView.setOpacity(getOpacityFromStyle(pathList.get(i)));
                pathViewList.add(pathView);
            }
            // Shape settings go to every view, and the addView order sets the drawing order.
            pathView.setShape(isShape, svgViewColor);
            addView(pathView);
        }
    }


    // get path opacity from svg style
    private float getOpacityFromStyle(SvgPathWrapper pathWrapper) {
        float retOpacity = 0.0f;    // the higher value the more transparent
        if (pathWrapper.getStyleClassName() == null) {
            return retOpacity;
        }

        if (svgEntity.getSvgStyle() == null) {
            return retOpacity;
        }

        HashMap<String, List<HashMap<String, String>>> svgStyleHsp = svgEntity.getSvgStyle().getSvgStyleHsp();
        if (svgStyleHsp == null) {
            return retOpacity;
        }

        // Styles are looked up by the path's class name. The first declaration with an opacity
        // wins and is inverted, so opacity 0.8 returns 0.2, and a missing class or key leaves 0.
        // Float.parseFloat throws NumberFormatException on a non-numeric value.
        List<HashMap<String, String>> declarations = svgStyleHsp.get(pathWrapper.getStyleClassName());

        if (declarations == null) {
            return retOpacity;
        }

        for (int i = 0; i < declarations.size(); i++) {
            HashMap<String, String> declaration = declarations.get(i);

            if (declaration == null || declaration.get("opacity") == null) {
                continue;
            }

            retOpacity = 1.0f - Float.parseFloat(declaration.get("opacity"));

            break;
        }

        return retOpacity;
    }

    /**
     * Parses the resource and passes the result to setSvg, whose guard ignores a null result.
     */
    public void setSvg(int id) {
        setSvg(SvgParseUtil.parseSvgNormal(this.context, id));
    }


    /**
     * Parses the file and passes the result to setSvg.
     */
    public void setSvg(File file) {
        setSvg(SvgParseUtil.parseSvgNormal(file));
    }

    /**
     * Parses the SVG text and passes the result to setSvg.
     */
    public void setSvg(String svgData) {
        setSvg(SvgParseUtil.parseSvgNormal(svgData));
    }

    public ArrayList<PathView> getPathViewList(){
        return this.pathViewList;
    }
    /**
     * Swaps the list only. Child views are not added or removed, but touch handling, filling and
     * the bulk setters all use the new list.
     */
    public void setPathViewList(ArrayList<PathView> pathViewList){
        this.pathViewList = pathViewList;
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        super.setDrawingCacheEnabled(enabled);
    }

    @Override
    public void buildDrawingCache() {
        super.buildDrawingCache();
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
    }

    public boolean isShape() {
        return isShape;
    }

    /**
     * Stores the flag only; existing views pick it up at the next setShapeColor or rebuild.
     */
    public void setShape(boolean shape) {
        isShape = shape;
    }

    public boolean isHideAddIcon() {
        return hideAddIcon;
    }

    /**
     * Read only when newPathView builds views, so existing children keep their earlier value.
     */
    public void setHideAddIcon(boolean hideAddIcon) {
        this.hideAddIcon = hideAddIcon;
    }
}
