/*
 * Draws one frame of an SVG-based template: a closed path whose bounds (localRectF) receive a
 * photo drawn through a pan, zoom and rotate matrix, or, for magazine layers, text drawn along the
 * path. Callers set svgType and fillColor, then the path (setPoints or setPath), setShape, and the
 * image (setImagePath or setBitmap). Each image change calls reset, which scales the image to
 * cover localRectF and snaps it to the edges. handleTouchEvent and the zoom, rotate and mirror
 * methods update the shared matrix under the same covering rule. doFilterEffect derives resultBmp
 * from srcBitmap with GPUImage, and onDraw picks what to draw from svgType and fillColor.
 */
package com.obtetro.camera.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obtetro.camera.KakaCameraApp;
import com.obtetro.camera.R;
import com.obtetro.camera.constants.MagazineConstants;
import com.obtetro.camera.constants.SystemConstant;
import com.obtetro.camera.utils.BitmapTool;
import com.obtetro.camera.utils.CommonUtils;
import com.obtetro.camera.utils.FloatMath;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;

public class PathView extends View {
	/**
	 * Lower bound for stick-block text size, multiplied by density in onDraw, so 11 at density 3
	 * gives 33 px. It is static and not final, so a change applies to every instance.
	 */
	public static float MIN_TEXT_SIZE = 11f;
	private boolean isShape = false;
	private int shapeColor;
	/**
	 * Besides a color, this selects the layer kind: onDraw and setShape compare it with
	 * MagazineConstants strings. Outside magazine mode it is a fallback color given to
	 * Color.parseColor.
	 */
	private String fillColor;
	private String pathColor;
	private String circleColor;
	private String polygonColor;
	private float pathTextWidth, pathTextHeight;
	/**
	 * Zero means unset; setShape and setLaceColor then use shapeColor instead.
	 */
	private int laceColor;

	public String getPathColor() {
		return pathColor;
	}

	public void setPathColor(String pathColor) {
		this.pathColor = pathColor;
	}

	public String getCircleColor() {
		return circleColor;
	}

	public void setCircleColor(String circleColor) {
		this.circleColor = circleColor;
	}

	public String getPolygonColor() {
		return polygonColor;
	}

	public void setPolygonColor(String polygonColor) {
		this.polygonColor = polygonColor;
	}

	/**
	 * Draws the photo bitmap and the add icon; its alpha follows opacity.
	 */
	private Paint paint;
	private Paint textPaint;
	private float density;
	/**
	 * srcBitmap is the decoded or mirrored image, and resultBmp is what onDraw shows. resultBmp is
	 * either the same object as srcBitmap or a filtered copy, so code compares the references
	 * before recycling to avoid releasing the shared bitmap twice.
	 */
	private Bitmap resultBmp, srcBitmap;
	private Bitmap thumbnailBmp;
	/**
	 * Size of srcBitmap when it was set; getMatrixRectF maps this rectangle through the matrix to
	 * find where the image lies.
	 */
	private int bitmapWidth, bitmapHeight;
	/**
	 * Set on ACTION_DOWN and cleared once a drag passes 10 px or a pinch starts; decides whether
	 * lifting a finger fires the click listener.
	 */
	private boolean isClickable = false;
	private boolean showDimMask = false;
	private boolean showDashLine = true;
	private boolean hideAddIcon = false;
	/**
	 * Zero hides the number; onDraw draws it only when it is above zero and dash lines are shown.
	 */
	private int showIndexNum = 0;
	private boolean grayScalable = false;

	private Bitmap addBitmap;

	private OnClickListener onClickListener;
	private GPUImage gpuImage;
	private String imagePath;
	private GPUImageFilter imageFilter;
	private GPUImageGrayscaleFilter grayScaleFilter;
	/**
	 * Midpoint of the two fingers at pinch start; doScale also scales around it.
	 */
	private PointF mid = new PointF();
	/**
	 * Raw screen position of the last ACTION_DOWN, also returned by getClickPoint.
	 */
	private PointF startPt = new PointF();
	/**
	 * Bounds of the path in view coordinates: the box the image must always cover, and the layout
	 * box for text.
	 */
	private RectF localRectF = new RectF();
	private Matrix matrix = new Matrix();
	private Matrix scaleMatrix = new Matrix();
	/**
	 * matrix is the live image transform, savedMatrix a snapshot at gesture start, and scaleMatrix
	 * a trial used to test a zoom before applying it.
	 */
	private Matrix savedMatrix = new Matrix();

	private Path path = new Path();
	private List<Point> points = new ArrayList<Point>();

	/**
	 * Finger spacing at pinch start; the ratio of the current spacing to it gives the zoom factor.
	 */
	private float oldDist;

	private ACTION_MODE actionMode = ACTION_MODE.NONE;
	private String svgType;
	/***
	 * Magazine text module data;
	 */
	private SvgEntity.BackTextConfig backTextConfig;
	private SvgEntity.ForeTextConfig foreTextConfig;
	private SvgEntity.StickBlock stickBlock;
	private SvgEntity.LogoConfig logoConfig;
	private Paint logoPaint;
	private Paint backTextPaint;
	private Paint foreTextPaint;
	private Paint stickBlockPaint;

	public PathView(Context context) {
		this(context, null);
	}

	public PathView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Zero is treated as unset: draw sites then skip the alpha and change the paint style instead.
	 */
	private float opacity; // value : 0 ~ 1
	/**
	 * Created only by setShape; onDraw uses it for the path outline, so setShape must run before a
	 * draw with a non-empty path.
	 */
	private Paint emptyPaint;

	/**
	 * Sets up the bitmap paint with a software layer below API 18 and a hardware layer otherwise,
	 * the text paint for index numbers, and the add icon, which is decoded once and later released
	 * by clear.
	 */
	public PathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int sdkVersion = CommonUtils.getAndroidSDKVersion();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
		} else {
			setLayerType(View.LAYER_TYPE_HARDWARE, paint);
		}

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setTextSize(CommonUtils.dip2px(context, 30));
		textPaint.setStrokeWidth(CommonUtils.dip2px(context, 5));
		textPaint.setColor(getResources().getColor(R.color.color_c4));

		addBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_photo);
		logoPaint = new Paint();
		stickBlockPaint = new Paint();
		density = KakaCameraApp.getInstance().getDensity();
	}

	/** Called when PathView is ready to initialize/render the view frame */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With an empty path no outline or clip is applied, and the image is drawn unclipped.
		if(!path.isEmpty()) {

			// In magazine mode fillColor picks the layer: fore text, back text, logo, stick block,
			// or else a plain outline.
			if (getSvgType().equalsIgnoreCase(SvgEntity.SVG_MAGAZINE)) {
				if (getFillColor().equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING)) {
					// Null text is replaced in the config with an empty string so that measuring
					// and split work on later lines.
					if (getForeTextConfig().text == null || getForeTextConfig().text.length() <= 0) {
						getForeTextConfig().text = "";
					}
					Rect textBounds = new Rect();
					foreTextPaint.getTextBounds(getForeTextConfig().text, 0,
							getForeTextConfig().text.length() > 0 ? getForeTextConfig().text.length() : 0, textBounds);
					/**
					 * 0: Left-aligned 1: center 2: right-aligned
					 */
					int startX = 0;
					// Example with a box 300 wide and text 100 wide: center gives startX 100 and
					// right gives 200. Math.abs keeps the offset positive when the text is wider:
					// box 100 and text 160 center at 30.
					int startY = (int) localRectF.height();

					if (getForeTextConfig().alignment != null) {
						if (getForeTextConfig().alignment.equalsIgnoreCase("0")) {
							startX = 0;
						} else if (getForeTextConfig().alignment.equalsIgnoreCase("1")) {
							startX = (int) Math.abs(localRectF.width() - textBounds.width()) / 2;
						} else if (getForeTextConfig().alignment.equalsIgnoreCase("2")) {
							startX = (int) Math.abs(localRectF.width() - textBounds.width());
						}
					}

					// The capitalized text is written back into the config, so it stays changed
					// for later draws.
					if (getForeTextConfig().capital) {
						getForeTextConfig().text = CommonUtils.uppercaseCapital(getForeTextConfig().text);
					}
					// Lines are split on ';' and spread over the box height: a height of 120 with
					// 3 lines gives vertical offsets 40, 80 and 120. Empty text still yields one
					// element, so the division never sees zero.
					String[] textArray = getForeTextConfig().text.split(";");
					int dy = startY / textArray.length;
					for (int i = 0; i < textArray.length; i++) {
						canvas.drawTextOnPath(textArray[i], path, startX > 0 ? startX : 0, dy * (i + 1), foreTextPaint);
					}
				} else if (getFillColor().equalsIgnoreCase(MagazineConstants.BACK_TEXT_LAYER_COLOR_STRING)) {
					if (getBackTextConfig().text == null || getBackTextConfig().text.length() <= 0) {
						getBackTextConfig().text = "";
					}
					Rect textBounds = new Rect();
					backTextPaint.getTextBounds(getBackTextConfig().text, 0,
							getBackTextConfig().text.length() > 0 ? getBackTextConfig().text.length() : 0, textBounds);

					int startX = 0;
					int startY = (int) localRectF.height();

					if (getBackTextConfig().alignment != null) {
						if (getBackTextConfig().alignment.equalsIgnoreCase("0")) {
							startX = 0;
						} else if (getBackTextConfig().alignment.equalsIgnoreCase("1")) {
							startX = (int) Math.abs(localRectF.width() - textBounds.width()) / 2;
						} else if (getBackTextConfig().alignment.equalsIgnoreCase("2")) {
							startX = (int) Math.abs(localRectF.width() - textBounds.width());
						}
					}

					if (getBackTextConfig().capital) {
						getBackTextConfig().text = CommonUtils.uppercaseCapital(getBackTextConfig().text);
					}

					String[] textArray = getBackTextConfig().text.split(";");

					int dy = startY / textArray.length;
					for (int i = 0; i < textArray.length; i++) {
						canvas.drawTextOnPath(textArray[i], path, startX > 0 ? startX : 0, dy * (i + 1), backTextPaint);
					}
				} else if ( getFillColor().equalsIgnoreCase(MagazineConstants.LOGO_STRING) ){
					// Returning here leaves onDraw entirely, so no clip, image, dim mask or index
					// is drawn for this frame.
					if (getLogoConfig() == null) {
						return;
					}
					// An empty or null name is replaced in the config with a fixed default.
					if (getLogoConfig().logoName == null || getLogoConfig().logoName.length() <= 0) {
						getLogoConfig().logoName = "KaKa Camera";
					}
					if(getLogoConfig().logoColor != null){
						// Config colors are stored without '#', so it is prepended for parseColor;
						// for example "FF0000" becomes "#FF0000".
						logoPaint.setColor(Color.parseColor("#" + getLogoConfig().logoColor));
					}
					// The logo uses a fixed size of 5 density units, is centered horizontally, and
					// sits at the full box height.
					logoPaint.setTextSize(5 * density);
					
					int startY = (int) localRectF.height();
					Rect textBounds = new Rect();

					logoPaint.getTextBounds(getLogoConfig().logoName, 0,
							getLogoConfig().logoName.length() > 0 ? getLogoConfig().logoName.length() : 0, textBounds);
					int startX = (int) Math.abs(localRectF.width() - textBounds.width()) / 2;
					canvas.drawTextOnPath(getLogoConfig().logoName, path, startX, startY, logoPaint);
				} else if (CommonUtils.isStickBlock(getFillColor())) { //other StickBlock
					if (getStickBlock() == null) {
						return;
					}
					if (getStickBlock().text == null || getStickBlock().text.length() <= 0) {
						getStickBlock().text = "";
					}
					// Each draw scales from the default size, not from the size the last draw set.
					stickBlockPaint.reset();
					if (getStickBlock().fontName != null) {
						Typeface tf = null;
						// A missing .ttf falls back to the .otf. If that fails too, the exception
						// is logged and the paint keeps the default typeface.
						try {
							try {
								tf = Typeface.createFromAsset(KakaCameraApp.getInstance().getAssets(),
										"fonts/" + getStickBlock().fontName + ".ttf");
							} catch (Exception noTtf) {
								// No .ttf asset: tf stays null and the .otf is tried next.
							}
							if (tf == null) {
								tf = Typeface.createFromAsset(KakaCameraApp.getInstance().getAssets(),
										"fonts/" + getStickBlock().fontName
												+ ".otf");
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

						if (tf != null) {
							stickBlockPaint.setTypeface(tf);
						}
					}

					// Uppercasing is written back into the config.
					if (getStickBlock().capital) {
						getStickBlock().text = getStickBlock().text.toUpperCase();
					}

					if(getStickBlock().textColor != null){
						stickBlockPaint.setColor(Color.parseColor("#" + getStickBlock().textColor));
					}

					Rect textBounds = new Rect();
					stickBlockPaint.getTextBounds(getStickBlock().text, 0,
							getStickBlock().text.length() > 0 ? getStickBlock().text.length() : 0, textBounds);
					// Both ratios are truncated to whole numbers before the smaller one is taken.
					// With a box of 300x100 and text measuring 70x20 at the default size, scaleW
					// is 4 and scaleH is 5, so the size becomes default times 4. Text wider than
					// the box gives 0, and the MIN_TEXT_SIZE floor then applies.
					float scaleW = (int) (localRectF.width() / textBounds.width());
					float scaleH = (int) (localRectF.height() / textBounds.height());
					float scaleVal = (scaleW > scaleH) ? scaleH : scaleW; //find the min zoom rate
					
					float textSize = stickBlockPaint.getTextSize() * (scaleVal);
					
					stickBlockPaint.setTextSize( ( textSize > (MIN_TEXT_SIZE * density) ) ? textSize : (MIN_TEXT_SIZE * density) );
					// Re-measured at the final size; this width is given to every explicit line
					// below.
					stickBlockPaint.getTextBounds(getStickBlock().text, 0,
							getStickBlock().text.length() > 0 ? getStickBlock().text.length() : 0, textBounds);

					List<TextHolder> textList = new ArrayList<TextHolder>();
					// Text with '\n' breaks keeps its own lines, each carrying the width of the
					// whole string, so all of them get the same alignment offset. Otherwise
					// dealwithMulineText wraps the text on spaces to the box width.
					String[] tmpTexts = getStickBlock().text.split("\n");
					if( tmpTexts != null && tmpTexts.length > 1){
						List<String> tmpLst = Arrays.asList(tmpTexts);
						if( tmpLst != null ){
							for(String str : tmpLst){
								textList.add(new TextHolder(str, textBounds.width()));
							}
						}
					}else{
						dealwithMulineText(getStickBlock().text, textList, stickBlockPaint, localRectF.width());
					}

					/**
					 * 0: Left-aligned 1: center 2: right-aligned
					 */
					int startY = 0;
					// Several lines share the full box height; a single line goes at half height
					// plus 20.
					if( textList.size() > 1 ){
						startY = (int) localRectF.height(); 
					}else{
						startY = (int) (localRectF.height() / 2 + 20);
					}
					
					for(int i=0;i < textList.size();i++){
						int startX = 0;
						if (getStickBlock().alignment != null) {
							if (getStickBlock().alignment.equalsIgnoreCase("0")) {
								startX = 0;
							} else if (getStickBlock().alignment.equalsIgnoreCase("1")) {
								startX = (int) Math.abs(localRectF.width() - textList.get(i).textWidth) / 2;
							} else if (getStickBlock().alignment.equalsIgnoreCase("2")) {
								startX = (int) Math.abs(localRectF.width() - textList.get(i).textWidth);
							}
						}
						// Integer division sets the vertical offset: startY 120 with 3 lines gives
						// 40, 80 and 120.
						canvas.drawTextOnPath(textList.get(i).text, path, startX > 0 ? startX : 0,
								startY / textList.size() * (i + 1), stickBlockPaint);
					}
				}else {
					// Any other magazine layer draws only its outline, except a content layer
					// while dash lines are hidden.
					if (!showDashLine) {
						if (!getFillColor().equalsIgnoreCase(MagazineConstants.CONTENT_LAYER_COLOR_STRING)) {
							canvas.drawPath(path, emptyPaint);
						}
					} else {
						canvas.drawPath(path, emptyPaint);
					}
				}
			}else{
				// Outside magazine mode the first non-null of polygon, circle, path and fill color
				// wins, with black as the last choice. These strings go to parseColor as they are,
				// so they must carry their own '#'.
				if (getPolygonColor() != null) {
					emptyPaint.setColor(Color.parseColor(getPolygonColor()));
				} else if (getCircleColor() != null) {
					emptyPaint.setColor(Color.parseColor(getCircleColor()));
				} else if (getPathColor() != null) {
					emptyPaint.setColor(Color.parseColor(getPathColor()));
				} else if (getFillColor() != null) {
					emptyPaint.setColor(Color.parseColor(getFillColor()));
				}  else {
					emptyPaint.setColor(Color.BLACK);
				}

				if (showDashLine) {
					canvas.drawPath(path, emptyPaint);
				}
			}
			// Clipping after the outline keeps the image, dim mask and index number below inside
			// the path.
			canvas.clipPath(path);
		}
		canvas.save();
		if (resultBmp != null) {
			// With opacity unset the alpha is left as it is; setImagePath resets it to 255 in
			// magazine mode.
			if (getOpacity() > 0) {
				paint.setAlpha((int) (255 * getOpacity()));
			} else {
				paint.setStyle(Paint.Style.FILL);
			}
			canvas.drawBitmap(resultBmp, matrix, paint);
			canvas.restore();
		} else if (showDashLine && !isShape) {
			// Centers the add icon on the path bounds at the icon's own pixel size.
			Rect dst = new Rect();
			dst.left = (int) (localRectF.centerX() - addBitmap.getWidth() / 2);
			dst.right = dst.left + addBitmap.getWidth();
			dst.top = (int) (localRectF.centerY() - addBitmap.getHeight() / 2);
			dst.bottom = dst.top + addBitmap.getHeight();  

			// Magazine frames show the icon only on photo layers, not on text, logo, stick-block,
			// foreground or background layers.
			if (svgType.equalsIgnoreCase(SvgEntity.SVG_MAGAZINE)) {
				if (!(fillColor.equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING)
						|| fillColor.equalsIgnoreCase(MagazineConstants.FOREGROUND_LAYER_COLOR_STRING)
						|| fillColor.equalsIgnoreCase(MagazineConstants.BACK_TEXT_LAYER_COLOR_STRING)
						|| fillColor.equalsIgnoreCase(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING)
						|| fillColor.equalsIgnoreCase(MagazineConstants.LOGO_STRING)
						|| CommonUtils.isStickBlock(fillColor))) {
					canvas.drawBitmap(addBitmap, null, dst, paint);
				}
			} else {
				if (!hideAddIcon) {
					Paint invisiblePaint = new Paint();
					invisiblePaint.setAlpha(0);
					// The icon is drawn visibly only when all three application bitmap lists
					// exist; otherwise it is drawn with alpha 0.
					if (KakaCameraApp.getInstance().getSquarebitmaplist() != null
							&& KakaCameraApp.getInstance().getR4r3bitmaplist() != null
							&& KakaCameraApp.getInstance().getR4r5bitmaplist() != null) {
						canvas.drawBitmap(addBitmap, null, dst, paint);
					} else{
						canvas.drawBitmap(addBitmap, null, dst, invisiblePaint);
					}
				}
			}
			canvas.restore();
		}

		// Drawn after the clip, so the dim color covers only the path area.
		if (showDashLine && showDimMask) {
			canvas.drawColor(getResources().getColor(R.color.dim_background));
		}
		if (showDashLine && showIndexNum > 0) {
			String text = String.valueOf(showIndexNum);
			Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
			// Centers the text vertically in the box. Example: a box from 0 to 200 with font top
			// -28 and bottom 8 gives (200 - 8 + 28) / 2 = 110.
			int baseline = (int) ((localRectF.bottom + localRectF.top - fontMetrics.bottom - fontMetrics.top) / 2);
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, localRectF.centerX(), baseline, textPaint);
		}
	}

	/**
	 * One wrapped or split line plus its measured pixel width, which onDraw uses for alignment.
	 */
	class TextHolder {
		public TextHolder(String string, int width) {
			this.text = string;
			this.textWidth = width;
		}

		private String text;
		private int textWidth;
	}
	
	/**
	 * Greedy word wrap. If the whole text fits, it becomes one line. Otherwise words are appended
	 * with a trailing space while the measured width stays under maxWidth; an overflow flushes the
	 * line and starts a new one with that word. Example with maxWidth 100 and "aa bb cc", each
	 * word 40 wide with its space: "aa bb " measures 80 and is kept, "aa bb cc " would measure
	 * 120, so "aa bb " is flushed and "cc " begins the next line.
	 */
	public void dealwithMulineText(String source, List<TextHolder> targetList, Paint paint, float maxWidth) {
		Rect tmpRect = new Rect();
		StringBuilder sb = new StringBuilder();
		paint.getTextBounds(source, 0, source.length(), tmpRect);
		if (tmpRect.width() > maxWidth) {
			String[] mulTexts = source.split(" ");
			for (String str : mulTexts) {
				// Repeated spaces produce empty tokens, which are skipped.
				if (str != null && !str.equalsIgnoreCase("")) {
					String tmpStr = str + " ";
					paint.getTextBounds(sb.toString() + tmpStr, 0, sb.length() + tmpStr.length(), tmpRect);
					if (tmpRect.width() < maxWidth) {
						sb.append(tmpStr);
					} else {
						paint.getTextBounds(sb.toString(), 0, sb.length(), tmpRect);
						targetList.add(new TextHolder(sb.toString(), tmpRect.width()));
						sb.delete(0, sb.length());
						sb.append(tmpStr);
					}
				}
			}
			// Flushes the last, partly filled line.
			if( sb.toString() != null && !sb.toString().equalsIgnoreCase("")){
				paint.getTextBounds(sb.toString(), 0, sb.length(), tmpRect);
				targetList.add(new TextHolder(sb.toString(), tmpRect.width()));
			}
		} else {
			targetList.add(new TextHolder(source, tmpRect.width()));
		}
	}

	/**
	 * Rebuilds emptyPaint from scratch on each call, dropping changes made earlier by
	 * setLaceColor. svgType and fillColor are dereferenced here, so both must be set first. A
	 * shape keeps a plain paint in the given color.
	 */
	public void setShape(boolean isShape, int color) {
		this.isShape = isShape;
		this.shapeColor = color;

		emptyPaint = new Paint();
		emptyPaint.setColor(color);

		if (!isShape) {
			// Dash of 30 px on and 15 px off, with phase 1.
			PathEffect effects = new DashPathEffect(new float[] { 30, 15 }, 1);

			if (svgType.equalsIgnoreCase(SvgEntity.SVG_MAGAZINE)) {
				// Fore text keeps the shape color. Foreground and background layers use laceColor
				// when it is set, with alpha from opacity or else fill style. A content layer
				// becomes a dashed 2 px outline, and NONE a solid 2 px stroke.
				if (fillColor.equalsIgnoreCase(MagazineConstants.FORE_TEXT_LAYER_COLOR_STRING)) {
					emptyPaint.setColor(shapeColor);
				} else if (fillColor.equalsIgnoreCase(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING)) {
					if (laceColor != 0) {
						emptyPaint.setColor(laceColor);
					} else {
						emptyPaint.setColor(shapeColor);
					}
					if (getOpacity() > 0) {
						emptyPaint.setAlpha((int) (getOpacity() * 255));
					} else {
						emptyPaint.setStyle(Paint.Style.FILL);
					}
				} else if (fillColor.equalsIgnoreCase(MagazineConstants.CONTENT_LAYER_COLOR_STRING)) {
					if (getOpacity() > 0) {
						emptyPaint.setAlpha((int) (getOpacity() * 255));
					} else {
						emptyPaint.setStyle(Paint.Style.STROKE);
					}
					emptyPaint.setPathEffect(effects);
					emptyPaint.setStrokeWidth(2);
				} else if (fillColor.equalsIgnoreCase(MagazineConstants.NONE)) {
					emptyPaint.setStyle(Paint.Style.STROKE);
					emptyPaint.setStrokeWidth(2);
				} else if (fillColor.equalsIgnoreCase(MagazineConstants.FOREGROUND_LAYER_COLOR_STRING)) {
					if (laceColor != 0) {
						emptyPaint.setColor(laceColor);
					} else {
						emptyPaint.setColor(shapeColor);
					}
					if (getOpacity() > 0) {
						emptyPaint.setAlpha((int) (getOpacity() * 255));
					} else {
						emptyPaint.setStyle(Paint.Style.FILL);
					}
				}
			} else {
				// Opacity sets alpha, or else stroke style. When the three application bitmap
				// lists all exist, a dashed 2 px stroke replaces that style; otherwise the shape
				// is filled.
				if (getOpacity() > 0) {
					emptyPaint.setAlpha((int) (getOpacity() * 255));
				} else {
					emptyPaint.setStyle(Paint.Style.STROKE);
				}

				if (KakaCameraApp.getInstance().getSquarebitmaplist() != null
						&& KakaCameraApp.getInstance().getR4r3bitmaplist() != null
						&& KakaCameraApp.getInstance().getR4r5bitmaplist() != null) {
					emptyPaint.setStyle(Paint.Style.STROKE);
					emptyPaint.setPathEffect(effects);
					emptyPaint.setStrokeWidth(2);
				} else {
					emptyPaint.setStyle(Paint.Style.FILL);
				}
			}
		}
	}

	public void setFillColor(String fillColor) {
		this.fillColor = fillColor;
	}

	/**
	 * Updates the existing emptyPaint in place. Before setShape it only stores the value, which
	 * setShape reads later for foreground and background layers.
	 */
	public void setLaceColor(int laceColor) {
		this.laceColor = laceColor;
		if (emptyPaint != null) {
			if (laceColor != 0) {
				emptyPaint.setColor(laceColor);
			} else {
				emptyPaint.setColor(shapeColor);
			}

			if (getFillColor() != null && (getFillColor().equalsIgnoreCase(MagazineConstants.FOREGROUND_LAYER_COLOR_STRING)
					|| getFillColor().equalsIgnoreCase(MagazineConstants.BACKGROUND_LAYER_COLOR_STRING))) {
				if (getOpacity() > 0) {
					emptyPaint.setAlpha((int) (255 * getOpacity()));
				} else {
					emptyPaint.setStyle(Paint.Style.FILL);
				}
				emptyPaint.setStrokeWidth(2);
			} else {
				emptyPaint.setStyle(Paint.Style.FILL);
				emptyPaint.setStrokeWidth(2);
			}
		}
	}

	/**
	 * @param pts
	 *            to create path from points
	 */
	public void setPoints(List<Point> pts) {
		// Builds a closed polygon from a copy of the points: the path returns to the first point,
		// so three points give a triangle. localRectF is updated, but no refit or redraw happens
		// until the next image change.
		points.clear();
		points.addAll(pts);
		path.reset();
		if (pts.size() > 0) {
			for (int i = 0; i < pts.size(); i++) {
				if (i == 0) {
					path.moveTo(pts.get(i).x, pts.get(i).y);
				} else {
					path.lineTo(pts.get(i).x, pts.get(i).y);
				}
			}
			path.lineTo(pts.get(0).x, pts.get(0).y);
		}
		path.computeBounds(localRectF, true);
	}

	/**
	 * Copies newPath rather than keeping it, then refits the current image to the new bounds.
	 */
	public void setPath(Path newPath) {
		this.path.reset();
		this.path.addPath(newPath);
		newPath.computeBounds(localRectF, true);
		reset();
	}

	/**
	 * Takes ownership of the bitmap after recycling the previous three. The isRecycled checks stop
	 * the shared src and result bitmap from being recycled twice. Source and result start as the
	 * same object.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (srcBitmap != null && !srcBitmap.isRecycled())
			srcBitmap.recycle();
		if (thumbnailBmp != null && !thumbnailBmp.isRecycled())
			thumbnailBmp.recycle();
		if (resultBmp != null && !resultBmp.isRecycled())
			resultBmp.recycle();
		srcBitmap = bitmap;
		resultBmp = bitmap;
		if (bitmap != null) {
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			thumbnailBmp = ThumbnailUtils.extractThumbnail(bitmap, CommonUtils.dip2px(40), CommonUtils.dip2px(40));
		}
		reset();
	}

	/**
	 * @param imagePath
	 *            set new image to draw in frame.
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
		if (srcBitmap != null && !srcBitmap.isRecycled())
			srcBitmap.recycle();
		srcBitmap = null;
		if (thumbnailBmp != null && !thumbnailBmp.isRecycled())
			thumbnailBmp.recycle();
		thumbnailBmp = null;
		if (resultBmp != null && !resultBmp.isRecycled())
			resultBmp.recycle();
		resultBmp = null;
		// Decodes to the path bounds, or to the device width for any dimension still zero before a
		// path is set.
		if (imagePath != null && !"".equals(imagePath)) {
			float width = (localRectF.width() > 0) ? localRectF.width()
					: CommonUtils.getDeviceWidth(KakaCameraApp.getInstance());
			float height = (localRectF.height() > 0) ? localRectF.height()
					: CommonUtils.getDeviceWidth(KakaCameraApp.getInstance());
			srcBitmap = BitmapTool.decodeFile(imagePath, (int) width, (int) (height));
			if (srcBitmap != null) {
				resultBmp = srcBitmap;
				bitmapWidth = srcBitmap.getWidth();
				bitmapHeight = srcBitmap.getHeight();
				thumbnailBmp = ThumbnailUtils.extractThumbnail(srcBitmap, CommonUtils.dip2px(40),
						CommonUtils.dip2px(40));
			}
		}
		reset();

		// svgType is dereferenced here, so it must be set before an image is loaded.
		if (svgType.equalsIgnoreCase(SvgEntity.SVG_MAGAZINE)) {
			if (getOpacity() > 0) {
				paint.setAlpha((int) (255 * getOpacity()));
			} else {
				paint.setAlpha(255);
			}
		}
	}

	public Bitmap getSrcBitmap() {
		return srcBitmap;
	}

	public Bitmap getResultBmp() {
		return resultBmp;
	}

	public String getFillColor() {
		return fillColor;
	}

	/**
	 * Removes the current image.
	 */
	public void deleteBitmap() {
		if (srcBitmap != null && !srcBitmap.isRecycled())
			srcBitmap.recycle();
		srcBitmap = null;
		if (resultBmp != null && !resultBmp.isRecycled())
			resultBmp.recycle();
		resultBmp = null;
		imagePath = null;
		invalidate();
	}

	/**
	 * Shows the index number over a dim mask.
	 */
	public void showIndex(int index) {
		// Index 0 still turns on the mask but shows no number; both need dash lines shown.
		this.showIndexNum = index;
		this.showDimMask = true;
		invalidate();
	}

	/**
	 * Hides the index number and the dim mask.
	 */
	public void hideIndex() {
		this.showIndexNum = 0;
		this.showDimMask = false;
		invalidate();
	}

	public void showDimMask() {
		this.showDimMask = true;
		invalidate();
	}

	public void hideDimMask() {
		this.showDimMask = false;
		invalidate();
	}

	@Override
	public void setOnClickListener(OnClickListener clickListener) {
		this.onClickListener = clickListener;
	}

	/**
	 * Swaps image and filter with another frame.
	 */
	public void exchangeBitmap(PathView other) {
		// The other frame's state is captured first because its setImagePath recycles its bitmaps.
		// Images are decoded again from their paths at each frame's own bounds. A filter is passed
		// only when either frame has one, and null clears the receiver's filter.
		String otherImagePath = other.imagePath;
		GPUImageFilter otherFilter = other.imageFilter;
		boolean otherGray = other.grayScalable;
		// 1.swap imagePath
		other.setImagePath(imagePath);

		// 2.swap image effect (a frame without a filter passes null, which clears the other's)
		if (imageFilter != null || other.imageFilter != null) {
			other.doFilterEffect(imageFilter, grayScalable);
		}
		other.invalidate();
		setImagePath(otherImagePath);
		if (otherFilter != null || imageFilter != null) {
			doFilterEffect(otherFilter, otherGray);
		}
		invalidate();
	}

	/**
	 * Gives a fresh fit: the matrix is cleared, so getFitScale measures the raw bitmap. With
	 * bounds 300x200 and a bitmap 600x300, bw is 0.5 and bh is 0.667, the larger 0.667 wins, and
	 * the image becomes 400x200, covering the box before it is snapped to the edges.
	 */
	private void reset() {
		matrix.reset();
		scaleMatrix.reset();
		savedMatrix.reset();
		float scale = getFitScale();
		matrix.postScale(scale, scale);
		checkBorderWhenTranslate();
		invalidate();
	}

	public boolean handleTouchEvent(MotionEvent event) {
		// Masking drops the pointer index bits, so secondary-finger events match their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			isClickable = true;
			actionMode = ACTION_MODE.DRAG;
			// Drag uses raw screen coordinates, while pinch spacing and midpoint use view-local
			// ones.
			startPt.set(event.getRawX(), event.getRawY());
			// Moves apply the total delta to this snapshot, so deltas do not accumulate.
			savedMatrix.set(matrix);
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture. It counts as a click only if no drag passed the 10
		// px slop and no pinch began.
		case MotionEvent.ACTION_POINTER_UP:
			actionMode = ACTION_MODE.NONE;
			if (isClickable && onClickListener != null) {
				onClickListener.onClick(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch starts only when the fingers are more than 10 px apart; otherwise the drag
			// continues.
			if (event.getPointerCount() > 1) {
				oldDist = spacing(event);
				if (oldDist > 10) {
					isClickable = false;
					savedMatrix.set(matrix);
					midPoint(mid, event);
					actionMode = ACTION_MODE.ZOOM;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (actionMode == ACTION_MODE.DRAG) {
				float dx = event.getRawX() - startPt.x;
				float dy = event.getRawY() - startPt.y;
				if (Math.abs(dx) > 10f || Math.abs(dy) > 10f) {
					isClickable = false;
					matrix.set(savedMatrix);
					matrix.postTranslate(dx, dy);
					checkBorderWhenTranslate();
				}
			} else if (actionMode == ACTION_MODE.ZOOM) {
				// spacing reads pointer index 1, so one remaining finger ends processing here.
				if (event.getPointerCount() <= 1)
					return true;
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					scaleMatrix.set(savedMatrix);
					// Ratio to the starting spacing, applied to the snapshot around the midpoint:
					// 100 px growing to 150 px gives 1.5.
					float tScale = newDist / oldDist;
					scaleMatrix.postScale(tScale, tScale, mid.x, mid.y);
					// The zoom is first tried on scaleMatrix. If the result would no longer cover
					// the box, the snapshot is scaled by getFitScale instead, which gives the
					// smallest size that still covers, and then snapped to the edges.
					if (checkBorderWhenScale()) {
						matrix.postScale(tScale, tScale, mid.x, mid.y);
					} else {
						float scale = getFitScale();
						matrix.postScale(scale, scale, mid.x, mid.y);
						checkBorderWhenTranslate();
					}
				}
			}
			invalidate();
			break;
		}
		// Always returns true, so the caller treats every event as consumed.
		return true;
	}

	public PointF getClickPoint() {
		return startPt;
	}

	public Path getPath() {
		return path;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Returns an empty rectangle when there is no image.
	 */
	private RectF getMatrixRectF(Matrix matrix) {
		RectF rect = new RectF();
		if (resultBmp != null) {
			rect.set(0, 0, bitmapWidth, bitmapHeight);
			matrix.mapRect(rect);
		}
		return rect;
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private enum ACTION_MODE {
		NONE, DRAG, ZOOM
	}

	/**
	 * The larger of the two ratios makes the mapped image cover localRectF in both width and
	 * height.
	 */
	public float getFitScale() {
		RectF rect = getMatrixRectF(matrix);
		float bw = localRectF.width() / rect.width();
		float bh = localRectF.height() / rect.height();
		return Math.max(bw, bh);
	}

	/**
	 * Shifts the image so no gap shows at any edge. Example: image left at 20 and box left at 0
	 * gives deltaX -20. When the image is smaller than the box on an axis, the bottom or right
	 * check runs last and wins.
	 */
	private void checkBorderWhenTranslate() {
		RectF rect = getMatrixRectF(matrix);
		float deltaX = 0;
		float deltaY = 0;
		if (rect.top > localRectF.top)
			deltaY = -(rect.top - localRectF.top);
		if (rect.bottom < localRectF.bottom)
			deltaY = (localRectF.bottom - rect.bottom);
		if (rect.left > localRectF.left)
			deltaX = -(rect.left - localRectF.left);
		if (rect.right < localRectF.right)
			deltaX = (localRectF.right - rect.right);
		matrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * True when the trial matrix still covers the box in both dimensions.
	 */
	private boolean checkBorderWhenScale() {
		RectF rect = getMatrixRectF(scaleMatrix);
		if (rect.width() < localRectF.width() || rect.height() < localRectF.height()) {
			return false;
		}
		return true;
	}

	public boolean isEmpty() {
		return resultBmp == null;
	}

	public Bitmap getThumbnailBmp() {
		return thumbnailBmp;
	}

	/**
	 * Scales around mid, the last pinch midpoint, which is (0,0) before any pinch, using the same
	 * try-then-fit rule as pinching, then snaps to the edges.
	 */
	private void doScale(float scale) {
		savedMatrix.set(matrix);
		scaleMatrix.set(savedMatrix);
		scaleMatrix.postScale(scale, scale, mid.x, mid.y);
		if (checkBorderWhenScale()) {
			matrix.postScale(scale, scale, mid.x, mid.y);
		} else {
			float fitScale = getFitScale();
			matrix.postScale(fitScale, fitScale, mid.x, mid.y);
		}
		checkBorderWhenTranslate();
	}

	/**
	 * 1.25 and 0.8 are reciprocal, so a zoom in followed by a zoom out returns to the same size
	 * when neither is clamped.
	 */
	public void zoomIn() {
		doScale(1.25f);
		invalidate();
	}

	public void zoomOut() {
		doScale(0.8f);
		invalidate();
	}

	/**
	 * Rotates around the box center, then scales the axis-aligned bounds of the rotated image to
	 * cover, and snaps to the edges.
	 */
	public void rotate(int angle) {
		matrix.postRotate(angle, localRectF.centerX(), localRectF.centerY());
		float scale = getFitScale();
		matrix.postScale(scale, scale);
		checkBorderWhenTranslate();
		invalidate();
	}

	/**
	 * Rotates without refit or snapping, so corners of the box may show gaps.
	 */
	public void rotateTiny(int angle) {
		matrix.postRotate(angle, localRectF.centerX(), localRectF.centerY());
		invalidate();
	}

	public void mirrorHorizontal() {
		doMirror(SystemConstant.HORIZONTAL_MIRROR);
		invalidate();
	}

	public void mirrorVertical() {
		doMirror(SystemConstant.VERTICAL_MIRROR);
		invalidate();
	}

	/**
	 * Mirrors the source, and also the result when it is a separate filtered copy; a shared result
	 * simply follows the new source. Each replaced bitmap is recycled.
	 */
	private void doMirror(int direction) {
		boolean isSameSource = (srcBitmap == resultBmp);
		Bitmap temp = BitmapTool.doImageMirror(srcBitmap, direction);
		if (temp != null) {
			srcBitmap.recycle();
			srcBitmap = temp;
		}
		if (!isSameSource) {
			temp = BitmapTool.doImageMirror(resultBmp, direction);
			if (temp != null) {
				resultBmp.recycle();
				resultBmp = temp;
			}
		} else {
			resultBmp = srcBitmap;
		}
	}

	/**
	 * Stores the filter and grayscale flag even without an image, so exchangeBitmap can carry them
	 * over. GPUImage is created on first use. A null filter drops any filtered copy and shows the
	 * source again.
	 */
	public void doFilterEffect(GPUImageFilter filter, boolean isGrayScale) {
		if (imageFilter != null) {
			imageFilter = null;
		}
		grayScalable = isGrayScale;
		if (filter != null) {
			if (gpuImage == null) {
				gpuImage = new GPUImage(getContext());
			}
			if (srcBitmap != null) {
				filterView(filter, isGrayScale);
			}
			imageFilter = filter;
		} else {
			if (!(srcBitmap == resultBmp) && resultBmp != null && !resultBmp.isRecycled()) {
				resultBmp.recycle();
			}
			resultBmp = srcBitmap;
		}
		invalidate();
	}

	/**
	 * Releases the previous filtered copy, filters srcBitmap, and optionally runs a grayscale
	 * pass, recycling the intermediate. If filtering returns null, the result stays the source.
	 */
	private void filterView(GPUImageFilter filter, boolean grayScale) {
		if (!(srcBitmap == resultBmp) && resultBmp != null && !resultBmp.isRecycled()) {
			resultBmp.recycle();
		}
		resultBmp = srcBitmap;
		gpuImage.setFilter(filter, true);
		Bitmap filteredBmp = gpuImage.getBitmapWithFilterApplied(srcBitmap);
		if (filteredBmp != null) {
			if (grayScale) {
				if (grayScaleFilter == null) {
					grayScaleFilter = new GPUImageGrayscaleFilter();
				}
				gpuImage.setFilter(grayScaleFilter, false);
				Bitmap grayBmp = gpuImage.getBitmapWithFilterApplied(filteredBmp);
				filteredBmp.recycle();
				filteredBmp = grayBmp;
			}
			resultBmp = filteredBmp;
			gpuImage.deleteImage();
		}
	}

	/**
	 * Releases GPU resources and every bitmap, including the add icon, so the view must not draw
	 * after this call.
	 */
	public void clear() {
		if (gpuImage != null)
			gpuImage.deleteImage();
		gpuImage = null;
		if (grayScaleFilter != null)
			grayScaleFilter.destroy(false);
		if (addBitmap != null && !addBitmap.isRecycled())
			addBitmap.recycle();
		if (thumbnailBmp != null && !thumbnailBmp.isRecycled())
			thumbnailBmp.recycle();
		if (srcBitmap != null && !srcBitmap.isRecycled())
			srcBitmap.recycle();
		if (resultBmp != null && !resultBmp.isRecycled())
			resultBmp.recycle();
	}

	public void showDashLine() {
		this.showDashLine = true;
		invalidate();
	}

	public void hideDashLine() {
		this.showDashLine = false;
		invalidate();
	}

	public void setHideAddIcon(boolean isHide) {
		this.hideAddIcon = isHide;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getPathTextWidth() {
		return pathTextWidth;
	}

	public void setPathTextWidth(float pathTextWidth) {
		this.pathTextWidth = pathTextWidth;
	}

	public float getPathTextHeight() {
		return pathTextHeight;
	}

	public void setPathTextHeight(float pathTextHeight) {
		this.pathTextHeight = pathTextHeight;
	}

	public String getSvgType() {
		return svgType;
	}

	public void setSvgType(String svgType) {
		this.svgType = svgType;
	}

	public SvgEntity.BackTextConfig getBackTextConfig() {
		return backTextConfig;
	}

	/**
	 * The paint is built only on the first call; later configs do not change its font, size or
	 * color, and setBackTextPaintColor changes only the color. fontSize is parsed as a float in
	 * points and converted to pixels. The font is loaded from the assets folder as a .ttf, and the
	 * color is stored without '#'.
	 */
	public void setBackTextConfig(SvgEntity.BackTextConfig backTextConfig) {
		this.backTextConfig = backTextConfig;
		if (backTextPaint == null) {
			backTextPaint = new Paint();
			backTextPaint.setAntiAlias(true);
			backTextPaint.setFilterBitmap(true);
			backTextPaint.setTextSize(CommonUtils.pt2px(Float.valueOf(backTextConfig.fontSize)));
			Typeface tf = Typeface.createFromAsset(KakaCameraApp.getInstance().getAssets(),
					"fonts/" + backTextConfig.fontName + ".ttf");
			backTextPaint.setTypeface(tf);
			backTextPaint.setColor(Color.parseColor("#" + backTextConfig.textColor));
		}

	}

	public SvgEntity.ForeTextConfig getForeTextConfig() {
		return foreTextConfig;
	}

	/**
	 * Same rules as setBackTextConfig, applied to the fore-text paint.
	 */
	public void setForeTextConfig(SvgEntity.ForeTextConfig foreTextConfig) {
		this.foreTextConfig = foreTextConfig;
		if (foreTextPaint == null) {
			foreTextPaint = new Paint();
			foreTextPaint.setAntiAlias(true);
			foreTextPaint.setFilterBitmap(true);
			foreTextPaint.setTextSize(CommonUtils.pt2px(Float.valueOf(foreTextConfig.fontSize)));
			Typeface tf = Typeface.createFromAsset(KakaCameraApp.getInstance().getAssets(),
					"fonts/" + foreTextConfig.fontName + ".ttf");

			foreTextPaint.setTypeface(tf);
			foreTextPaint.setColor(Color.parseColor("#" + foreTextConfig.textColor));
		}
	}

	/**
	 * Overrides the config color. It has no effect before setForeTextConfig has created the paint.
	 */
	public void setForeTextPaintColor(int color) {
		if (foreTextPaint != null) {
			foreTextPaint.setColor(color);
		}
	}
	
	public void setBackTextPaintColor(int color) {
		if (backTextPaint != null) {
			backTextPaint.setColor(color);
		}
	}
	
	public SvgEntity.StickBlock getStickBlock() {
		return stickBlock;
	}

	/**
	 * onDraw writes back into this object, replacing null text with an empty string and
	 * uppercasing it when capital is set.
	 */
	public void setStickBlock(SvgEntity.StickBlock stickBlock) {
		this.stickBlock = stickBlock;
	}

	public SvgEntity.LogoConfig getLogoConfig() {
		return logoConfig;
	}

	public void setLogoConfig(SvgEntity.LogoConfig logoConfig) {
		this.logoConfig = logoConfig;
	}
}
