/*
 * Vertical ruler control: the user drags it up or down to pick a value between a minimum and a
 * maximum, while two icons and a label stay at the vertical centre. A drag becomes a pixel offset,
 * mOffset; onDraw uses it to shift the ticks, and updateRulerViewValue turns it into the current
 * value reported to the listener. On release, scrollToNearestLine starts a Scroller, and
 * computeScroll feeds its progress back through the same update path until the ruler rests on a
 * tick, after which a short timer hides the view. While a picture is being taken, touches do not
 * move the ruler and only restart that hide timer.
 */
package com.obtetro.camera.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.obtetro.camera.R;
import com.obtetro.camera.utils.CommonUtils;

public class RulerView extends View {

    private static final String TAG = RulerView.class.getSimpleName();

    private float mMaxValue = 6; // 上限值
    private float mMinValue = 0; // 下限值
    private float mPerValue = 0.1f; // 每个刻度之间的差值

    /**
     * Number of step positions from minimum to maximum, both ends included, as set by setValue.
     */
    private int mTotalLine; // 总线数
    private float mCurrentValue = mMaxValue / 2; // 当前选择值

    private int mWidth; // 控件宽度
    private int mHeight; // 控件高度
    private int mLineStrokeWidth = 1; // 刻度线的宽度
    private int mLineScaleWidth = 20; // 刻度线的长度
    /**
     * One whole unit of value corresponds to mLineHeight pixels of mOffset.
     */
    private int mLineHeight = 30; // 刻度线之间的距离
    private int mLineColor = 0xffffffff; // 划线的颜色

    private float mTextMarginRight = 3f; // 文本距离右边的距离
    private float mTextSize = 12; // 文本字号
    private int mTextColor = 0xffffffff; // 文本颜色

    private int mBitmapColor = 0xffffffff; // bitmap色调
    private float mBitmapMarginRight = 2f; // bitmap距离文本的距离
    private float leftBitmapWidth; // 左bitmap的宽度
    private float leftBitmapHeight; // 左bitmap的高度
    private float rightBitmapWidth; // 右bitmap的宽度
    private float rightBitmapHeight; // 右bitmap的高度

    private String skinText; // 美肤文字


    /**
     * An offset of 0 puts the maximum tick at the centre and selects mMaxValue; (mMaxValue -
     * mMinValue) * mLineHeight selects mMinValue.
     */
    private float mOffset; // 刻度尺距离顶部的偏移量

    private Paint mLinePaint; // 刻度尺画笔
    private Paint mTextPaint; // 文本画笔
    private Paint mBitmapPaint; // bitmap画笔

    private float mLastY; // 上次触点位置
    private float mMove; // 距离上次滑动的距离
    /**
     * Scroller Y already applied, so that computeScroll can feed only each frame's change as
     * mMove; it is reset to 0 whenever a new snap starts.
     */
    private float mLastAutoScrollY = 0f;
    private Scroller mScroller; // 滑动控制

    private Bitmap leftBitmap;
    private Bitmap rightBitmap;

    private OnValueChangeListener mListener; // 监听器

    private boolean isTakingPicture = false;
    /**
     * Hides the view 500 ms after start, and onTick does nothing; every touch cancels it first so
     * the ruler stays up while it is dragged.
     */
    private CountDownTimer mHideTimer = new CountDownTimer(500, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            setVisibility(View.GONE);
        }
    };

    /**
     * 选择监听器
     * @param listener
     */
    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.mListener = listener;
    }

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {

        mScroller = new Scroller(context);

        // Each attribute falls back to the field's default, and dimension defaults are converted
        // from dp to px first; the array is recycled only after all reads and the setValue call.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.RulerView);

        // 刻度线的宽度
        mLineStrokeWidth = (int) array.getDimension(R.styleable.RulerView_rulerLineStrokeWidth, dp2px(context, mLineStrokeWidth));
        // 刻度线的长度
        mLineScaleWidth = (int) array.getDimension(R.styleable.RulerView_rulerLineScaleWidth, dp2px(context, mLineScaleWidth));
        // 刻度线之间的距离
        mLineHeight = (int) array.getDimension(R.styleable.RulerView_rulerLineHeight, dp2px(context, mLineHeight));
        // 刻度尺的颜色
        mLineColor = array.getColor(R.styleable.RulerView_rulerLineColor, mLineColor);
        // 字体尺寸
        mTextSize = array.getDimension(R.styleable.RulerView_rulerTextSize, dp2px(context, mTextSize));
        // 字体颜色
        mTextColor = array.getColor(R.styleable.RulerView_rulerTextColor, mTextColor);

        // 文字距离图片的边距
        mTextMarginRight = array.getDimension(R.styleable.RulerView_rulerTextMarginRight, dp2px(context, mTextMarginRight));

        // 图的颜色
        mBitmapColor = array.getColor(R.styleable.RulerView_rulerBitmapColor, mBitmapColor);
        // 图与文字的边距
        mBitmapMarginRight = array.getDimension(R.styleable.RulerView_rulerBitmapMarginRight, dp2px(context, mBitmapMarginRight));


        // 选定的值
        mCurrentValue = array.getFloat(R.styleable.RulerView_rulerSelectorValue, 3);
        // 最小值
        mMinValue = array.getFloat(R.styleable.RulerView_rulerMinValue, 0);
        // 最大值
        mMaxValue = array.getFloat(R.styleable.RulerView_rulerMaxValue, 6);
        // 刻度尺表示的数值差距
        mPerValue = array.getFloat(R.styleable.RulerView_rulerPerValue, 0.1f);

        // The paints are built after the attributes are read, so they use the resolved sizes and
        // colours.
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setStrokeWidth(mLineStrokeWidth);
        mLinePaint.setColor(mLineColor);

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapPaint.setColor(mBitmapColor);

        Resources resources = context.getResources();
        this.leftBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_90);
        this.rightBitmap = BitmapFactory.decodeResource(resources, R.drawable.img_89);
        this.skinText = resources.getString(R.string.kaka_msg_beauty_des);

        this.leftBitmapWidth = this.leftBitmap.getWidth();
        this.leftBitmapHeight = this.leftBitmap.getHeight();
        this.rightBitmapWidth = this.rightBitmap.getWidth();
        this.rightBitmapHeight = this.rightBitmap.getHeight();

        // Tick length follows the left icon's width minus 3 px, or 5 px when the icon is 3 px wide
        // or narrower; this replaces any rulerLineScaleWidth attribute read above.
        mLineScaleWidth = (this.leftBitmap.getWidth() - 3) > 0 ? (this.leftBitmap.getWidth() - 3) : 5;

        // Derives mTotalLine and mOffset from the values just read.
        setValue(mCurrentValue, mMinValue, mMaxValue, mPerValue);
        array.recycle();
    }

    private float dp2px(Context context, float dip) {

        float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 makes the later int cast round to nearest: 3 dp at density 1.5 gives 4.5 +
        // 0.5 = 5.0, which casts to 5.
        return dip * scale + 0.5f;

    }

    /**
     * 获取当前文本的高度
     *
     * @param paint
     * @return
     */
    private float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so this difference is the full text height.
        return fm.descent - fm.ascent;
    }

    /**
     * 设置当前选定值
     *
     */
    public void setSelectorValue(float mCurrentValue) {
        this.mCurrentValue = mCurrentValue;
    }

    /**
     * 设置文本颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    /**
     * 设置文本尺寸
     *
     * @param size
     */
    public void setTextSize(int size) {
        mTextPaint.setTextSize(size);
    }

    /**
     * 文本距离边框的距离
     */
    public void setmTextMarginRight(int size){
        mTextMarginRight = size;
    }

    /**
     * 设置直线颜色
     *
     * @param color
     */
    public void setLineColor(int color) {
        mLinePaint.setColor(color);
    }

    public void setLineScaleWidth(int width) {
        mLineScaleWidth = width;
    }

    /**
     * 设置线的宽度
     * @param size
     */
    public void setLineStrokeWidth(int size){
        mLineStrokeWidth = size;
        mLinePaint.setStrokeWidth(size);
    }

    /**
     * 划线之间的距离
     * @param height
     */
    public void setLineHeight(int height){
        this.mLineHeight = height;
    }


    /**
     * 设置当前显示值，最小值，最大值，步长
     * @param mCurrentValue
     * @param mMinValue
     * @param mMaxValue
     * @param mPerValue
     */
    public void setValue(float mCurrentValue, float mMinValue, float mMaxValue,
                         float mPerValue) {
        this.mCurrentValue = mCurrentValue;
        this.mMaxValue = mMaxValue;
        this.mMinValue = mMinValue;
        this.mPerValue = mPerValue;
        // Counts steps including both ends: (6 - 0) / 0.1 = 60, plus 1 gives 61. The cast
        // truncates, so a range that is not a whole number of steps drops the partial one.
        this.mTotalLine = (int) ((this.mMaxValue - this.mMinValue) / this.mPerValue) + 1;
        // Places the current value at the centre. With max 6, current 3 and mLineHeight 30,
        // mOffset is 90, so onDraw draws the value-6 tick 90 px above the centre and the value-3
        // tick exactly on it.
        this.mOffset = (mMaxValue - this.mCurrentValue) * this.mLineHeight;

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes are ignored, so an earlier measured size is kept.
        if (w > 0 && h > 0) {
            this.mWidth = w;
            this.mHeight = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Y of the top tick, which has the maximum value; it moves up as mOffset grows.
        final float centerLiftRulerScalePosition = mHeight / 2 - mOffset;

        final int centerPointPosition = mHeight / 2;
        // Labels are drawn at x 0, and the ticks and icons start after the width of a sample
        // one-digit label plus the margin, so the labels sit to their left.
        final float centerPointBitmapStartupPosition = this.mTextPaint.measureText("6") + mTextMarginRight;

        // Both icons are centred vertically on mHeight / 2 whatever the offset, so the ruler
        // slides behind them.
        canvas.drawBitmap(leftBitmap, centerPointBitmapStartupPosition, centerPointPosition - leftBitmapHeight/2, mBitmapPaint);
        canvas.drawBitmap(rightBitmap, centerPointBitmapStartupPosition + leftBitmapWidth + mBitmapMarginRight
                , centerPointPosition - rightBitmapHeight/2, mBitmapPaint);
        // The label's baseline sits at the bottom edge of the right icon.
        canvas.drawText(this.skinText
                , centerPointBitmapStartupPosition + leftBitmapWidth + rightBitmapWidth + mBitmapMarginRight * 2
                , centerPointPosition + rightBitmapHeight/2,  mTextPaint);

        float startup = centerLiftRulerScalePosition; // 起始y位置
        for (int i = 0; i < this.mTotalLine; i++) {
            // Only every tenth step is drawn, and startup advances only for those, so drawn ticks
            // are mLineHeight apart. With step 0.1 that is i = 0, 10, ..., 60, labelled 6 down to
            // 0, one tick per whole unit, matching the mOffset scale.
            if (i % 10 == 0) { // 每10格画一个刻度
                // The int cast drops any fraction from the label.
                String text = String.valueOf((int) (this.mMaxValue - i * this.mPerValue)); // 显示值

                // The label's baseline sits two stroke widths below its tick.
                canvas.drawText(text, 0, startup + mLineStrokeWidth * 2, mTextPaint); // 画值
                canvas.drawLine(centerPointBitmapStartupPosition, startup, centerPointBitmapStartupPosition + mLineScaleWidth, startup, mLinePaint); // 画线
                // A vertical segment joins this tick to the next one; it is skipped for the last
                // index, so the spine ends at the bottom tick.
                if (i != this.mTotalLine - 1) {
                    canvas.drawLine(centerPointBitmapStartupPosition, startup,
                            centerPointBitmapStartupPosition, startup + this.mLineHeight, mLinePaint);
                }
                startup += this.mLineHeight;

            }
        }

    }


    public void setIsTakingPicture(boolean takingPicture){
        isTakingPicture = takingPicture;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandler = true;
        // Every touch cancels a pending hide first.
        mHideTimer.cancel();

        // While a picture is being taken, the ruler does not move; each touch restarts the hide
        // timer and returns false.
        if (!isTakingPicture) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A snap still running from the last release stops here.
                    mScroller.forceFinished(true);
                    // Records the start Y so the first move delta is measured from the touch-down
                    // point.
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag makes the view visible again if it had been hidden.
                    if (this.getVisibility() != View.VISIBLE){
                        this.setVisibility(View.VISIBLE);
                    }

                    // The delta since the last move is positive when the finger moves down, which
                    // lowers mOffset and raises the value.
                    mMove = event.getY() - mLastY;
                    updateRulerViewValue();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    scrollToNearestLine();
                    isHandler = false;
                    break;
                default:
                    break;
            }
        } else {
            mHideTimer.start();
            isHandler = false;
        }

        return isHandler;

    }

    /**
     * 松手后滚动到最近的刻度位置
     */
    private void scrollToNearestLine() {
        // The cast binds before %, so the fraction of mOffset is dropped first; the result is the
        // distance past the previous multiple of mLineHeight.
        int lastLineDistance = (int) mOffset % mLineHeight;
        mLastAutoScrollY = 0;

        // A remainder under half a gap scrolls by a positive amount, which computeScroll turns
        // into a smaller mOffset; otherwise it scrolls negatively to reach the next multiple. With
        // mLineHeight 30, an offset of 70 snaps to 60, and 75 (remainder 15, not under 15) snaps
        // to 90.
        if (lastLineDistance < mLineHeight/2){
            mScroller.startScroll(0, 0, 0, lastLineDistance, 800);
        }else{
            mScroller.startScroll(0, 0, 0, -(mLineHeight - lastLineDistance), 800);
        }
    }

    /**
     * 根据mMove更新当前刻度尺的绘制位置
     */
    private void updateRulerViewValue() {
        // Positive mMove, from a drag or a snap moving down, lowers mOffset by its size; negative
        // mMove raises it.
        if (mMove > 0 && mOffset >= 0) {
            mOffset -= Math.abs(mMove);
        } else if (mMove < 0 && mOffset <= (mMaxValue - mMinValue) * mLineHeight) {
            mOffset += Math.abs(mMove);
        }

        // Clamped to [0, (mMaxValue - mMinValue) * mLineHeight], so the value stays within
        // mMinValue..mMaxValue.
        if (mOffset < 0) {
            mOffset = 0;
        }
        if (mOffset > (mMaxValue - mMinValue) * mLineHeight) {
            mOffset = (mMaxValue - mMinValue) * mLineHeight;
        }
        if (mOffset >= 0 && mOffset <= (mMaxValue - mMinValue) * mLineHeight) {
            // The value changes in whole units, whatever mPerValue is. With max 6, mLineHeight 30
            // and mOffset 75, round(2.5) = 3, so the value is 3.
            mCurrentValue = mMaxValue - Math.round(mOffset / mLineHeight);
            // The listener hears every update, including each frame of a snap, even when the value
            // has not changed.
            notifyValueChange();
            // The redraw this requests is what calls computeScroll again, so a running snap keeps
            // advancing frame by frame.
            postInvalidate();
        }
    }

    private boolean isMoveAction(float moveX, float moveY) {
        return Math.abs(moveX) > CommonUtils.dip2px(5) || Math.abs(moveY) > CommonUtils.dip2px(5);
    }

    /**
     * 更新选择值
     */
    private void notifyValueChange() {
        if (this.mListener != null) {
            this.mListener.onValueChange(mCurrentValue);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the snap runs, the Scroller's change in Y since the last frame becomes mMove and
        // goes through the same update path as a drag.
        if (this.mScroller.computeScrollOffset()) {
            int curY = this.mScroller.getCurrY();
            mMove = curY - mLastAutoScrollY;
            // Once the scroller reaches its final Y, the last delta is applied and the hide timer
            // starts.
            if (this.mScroller.getCurrY() != this.mScroller.getFinalY()) {
                updateRulerViewValue();

                this.mLastAutoScrollY = curY;
                mLastY += this.mMove;
            }else{
                updateRulerViewValue();
                this.mLastAutoScrollY = curY;
                mHideTimer.start();
            }
        }else{
            // Any redraw made while no snap is running also starts the hide timer.
            mHideTimer.start();
        }
    }

    /**
     * 滑动过程中 数值变化监听器
     */
    public interface OnValueChangeListener {
        public void onValueChange(float value);
    }
}
