/*
 * Backs a RecyclerView of filter package tabs, each row built from a map whose "pkgName" entry
 * gives the label. As in the filter item list, appendCount null rows can pad both ends, and they
 * bind as blank rows with no click handling. The row whose name matches the current selection,
 * ignoring case, has its text set pressed and selected and shows a flag image. The optional
 * ColorStateList lets the text color follow those states. A click reports the package name to the
 * listener as a package type, and storing a new selection does not rebind rows by itself.
 */
package com.obtetro.camera.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtetro.camera.R;
import com.obtetro.camera.manager.KakaFilterselectorManager;
import com.obtetro.camera.manager.OnFilterSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterPkgListViewAdapter extends RecyclerView.Adapter<FilterPkgListViewAdapter.ViewHolder>
{
    private LayoutInflater mInflater;
    private List<HashMap<String,Object>> mData;
    /**
     * May be null, in which case the text keeps the color from the item layout.
     */
    private ColorStateList mFilterPkgTextColorState;

    private int mItemWidth;

    /**
     * 当前选择的类型tab
     */
    private String mCurrentSelectedItemName;
    private OnFilterSelectedListener mItemSelectedListener;

    private int mAppendCount;

    public FilterPkgListViewAdapter(Context context, List<HashMap<String,Object>> data, OnFilterSelectedListener selectedListener, ColorStateList colorStateList, int itemWidth, int appendCount)
    {
        mData = data;
        mItemWidth = itemWidth;
        mInflater = LayoutInflater.from(context);
        mAppendCount = appendCount;
        this.mFilterPkgTextColorState = colorStateList;
        mItemSelectedListener = selectedListener;

        // With appendCount 1 and packages P1, P2, the rows are null, P1, P2, null; zero or less
        // keeps the caller's list.
        if(appendCount > 0) {
            mData = new ArrayList<HashMap<String,Object>>();
            for(int i=0; i<appendCount; i++)
            {
                mData.add(null);
            }
            mData.addAll(data);
            for(int i=0; i<appendCount; i++)
            {
                mData.add(null);
            }
        }else{
            mData = data;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Stores the name only; the flag and text state change on the next bind, so the caller must
     * refresh the adapter.
     */
    public void setCurrentSelectedItemName(String selectedName) {
        mCurrentSelectedItemName = selectedName;
    }

    public String getCurrentSelectedItemName() {
        return mCurrentSelectedItemName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View itemView = mInflater.inflate(R.layout.item_filter_pkg_list, viewGroup, false);
        ViewHolder vh = new ViewHolder(itemView);
        vh.mFilterPkgNameTV = (TextView) itemView.findViewById(R.id.kaka_filter_pkg_item_name_tv);
        vh.mFilterPkgNameFlagIV = (ImageView) itemView.findViewById(R.id.kaka_filter_pkg_item_flag_iv);
        vh.mFilterPkgItemLL = (LinearLayout) itemView.findViewById(R.id.kaka_filter_pkg_item_ll);
        // Width is fixed once per holder because reused holders skip onCreateViewHolder.
        vh.mFilterPkgItemLL.getLayoutParams().width = mItemWidth;

        if(null != mFilterPkgTextColorState) {
            // Set at creation so that the pressed and selected flags from onBindViewHolder pick
            // the color from this state list.
            vh.mFilterPkgNameTV.setTextColor(mFilterPkgTextColorState);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position)
    {
        HashMap<String,Object> filterPkgObj = mData.get(position);
        if(null != filterPkgObj)
        {
            final String filterPkgName = (String) filterPkgObj.get("pkgName");
            if (null != filterPkgName)
            {
                vh.mFilterPkgNameTV.setText(filterPkgName);
                // Both branches set pressed, selected and flag together so a recycled holder never
                // keeps the previous tab's highlight. Matching ignores case, so "Warm" matches
                // "warm".
                if (!TextUtils.isEmpty(mCurrentSelectedItemName) && filterPkgName.equalsIgnoreCase(mCurrentSelectedItemName))
                {
                    vh.mFilterPkgNameTV.setPressed(true);
                    vh.mFilterPkgNameTV.setSelected(true);
                    vh.mFilterPkgNameFlagIV.setVisibility(View.VISIBLE);
                } else {
                    vh.mFilterPkgNameTV.setPressed(false);
                    vh.mFilterPkgNameTV.setSelected(false);
                    vh.mFilterPkgNameFlagIV.setVisibility(View.GONE);
                }
            } else {
                // A package without a name gets a fallback label and always shows as unselected.
                vh.mFilterPkgNameTV.setText("Filter");
                vh.mFilterPkgNameTV.setPressed(false);
                vh.mFilterPkgNameTV.setSelected(false);
                vh.mFilterPkgNameFlagIV.setVisibility(View.GONE);
            }

            vh.mFilterPkgItemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // filterPkgName may be null here and is reported unchanged.
                    mItemSelectedListener.onFilterSelected(KakaFilterselectorManager.ItemType.TYPE_FILTER_PKG, filterPkgName);
                }
            });
        } else {
            // Padding rows get no label, no flag and no click handler.
            vh.mFilterPkgNameTV.setText("");
            vh.mFilterPkgNameFlagIV.setVisibility(View.GONE);
            vh.mFilterPkgItemLL.setOnClickListener(null);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout mFilterPkgItemLL;
        TextView mFilterPkgNameTV;
        ImageView mFilterPkgNameFlagIV;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
