package com.obtetro.camera.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal selector strip. It keeps the item width, the selected item, the item in the middle
 * of the strip and the last scroll state, which the selector managers use to snap and scroll.
 */
public class CustomRecyclerView extends RecyclerView {

    private int mItemWith;
    private int mCurrentItemIndex;
    private int mCurrentMiddleItemIndex;
    private int mPreviousState = SCROLL_STATE_IDLE;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getItemWith() {
        return mItemWith;
    }

    public void setItemWith(int itemWith) {
        mItemWith = itemWith;
    }

    public int getCurrentItemIndex() {
        return mCurrentItemIndex;
    }

    public void setCurrentItemIndex(int currentItemIndex) {
        mCurrentItemIndex = currentItemIndex;
    }

    public int getCurrentMiddleItemIndex() {
        return mCurrentMiddleItemIndex;
    }

    public void setCurrentMiddleItemIndex(int currentMiddleItemIndex) {
        mCurrentMiddleItemIndex = currentMiddleItemIndex;
    }

    public int getPreviousState() {
        return mPreviousState;
    }

    public void setPreviousState(int previousState) {
        mPreviousState = previousState;
    }
}
