/*
 * Positions and shows a square tap-to-focus mark over the preview: startFocus sizes and centres it
 * on the touch point, and the two result methods recolour it. All three calls share one
 * main-thread Handler and one hide Runnable, so each call cancels any pending hide and schedules a
 * new one. A result that arrives after the focusing timeout has already hidden the mark makes it
 * visible again at its last position.
 */
package com.obtetro.camera.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Tap-to-focus mark: a square drawn around the focus point. White while focusing, green on
 * success, red on failure, then it hides.
 */
public class FocusImageView extends ImageView {

    private static final int COLOR_FOCUSING = 0xFFFFFFFF;
    private static final int COLOR_SUCCESS = 0xFF4CAF50;
    private static final int COLOR_FAILED = 0xFFF44336;
    /** How long the result stays on screen. */
    private static final long RESULT_SHOW_MS = 1000;
    /** Hides the mark when no focus result arrives. */
    private static final long FOCUS_TIMEOUT_MS = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the main looper, so the hide Runnable changes visibility on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance so that removeCallbacks in showMark can cancel the pending hide.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
    /**
     * Side length of the square in pixels, e.g. 70 dp at density 2.0 gives 140 px.
     */
    private int mSize;

    public FocusImageView(Context context) {
        super(context);
        init();
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mSize = (int) (70 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(COLOR_FOCUSING);
        // Stays hidden until the first startFocus call.
        setVisibility(View.GONE);
    }

    /** Shows the mark centred at the point, given in window coordinates. */
    public void startFocus(Point point) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Params are null before the view is attached to a parent, and the size is then left
        // unchanged; they are only reassigned when they differ, to avoid needless layout passes.
        if (params != null && (params.width != mSize || params.height != mSize)) {
            params.width = mSize;
            params.height = mSize;
            setLayoutParams(params);
        }
        // Stays at (0, 0) if the parent is not a View, so the point is then used as if it were
        // already in parent coordinates.
        int[] origin = new int[2];
        if (getParent() instanceof View) {
            ((View) getParent()).getLocationInWindow(origin);
        }
        // Moves the point from window to parent coordinates and centres the square on it, e.g.
        // touch (500, 800), parent at (0, 200) and size 140 give x 430 and y 530.
        setX(point.x - origin[0] - mSize / 2f);
        setY(point.y - origin[1] - mSize / 2f);
        showMark(COLOR_FOCUSING, FOCUS_TIMEOUT_MS);
    }

    public void onFocusSuccess() {
        showMark(COLOR_SUCCESS, RESULT_SHOW_MS);
    }

    public void onFocusFailed() {
        showMark(COLOR_FAILED, RESULT_SHOW_MS);
    }

    private void showMark(int color, long hideAfterMs) {
        mPaint.setColor(color);
        setVisibility(View.VISIBLE);
        invalidate();
        // Without this removal, an earlier timeout could hide a newer mark before its own delay
        // has run out.
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, hideAfterMs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the rectangle's edge, so insetting by half its width keeps the
        // whole line inside the view, e.g. a 6 px stroke is inset 3 px.
        float inset = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mPaint);
    }
}
