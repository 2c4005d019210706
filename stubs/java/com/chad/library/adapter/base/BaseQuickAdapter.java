// Replacement for BaseRecyclerViewAdapterHelper 1.x's BaseQuickAdapter
// (com.chad.library.adapter.base): one item layout per adapter, bound by convert().
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** The context of the RecyclerView, set when the first row is created. */
    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;

    /**
     * Every row inflates layoutResId. A null list counts as empty.
     */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data != null ? data : new ArrayList<T>();
    }

    /** Binds one row. */
    protected abstract void convert(BaseViewHolder helper, T item);

    /** Replaces the list; callers notify the change themselves. */
    public void setNewData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
    }

    /** The item at position, or null when position is out of range. */
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        convert(holder, getItem(position));
    }

    /** Row click callback; position is the row's adapter position. */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
