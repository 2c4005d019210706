/*
 * Backs a RecyclerView of filter thumbnails, each row built from a map whose "filterName" entry
 * gives the label and whose "filterThumbnail" entry gives an image resource id. The constructor
 * can pad the list with null rows at both ends, and those rows bind as blank, unclickable slots. A
 * row whose name matches the current selection name, ignoring case, shows its cover overlay.
 * Clicking a real row reports its name to the listener as a filter item. Setting the selection
 * name or the text color are separate calls, and only the color setter refreshes the rows itself.
 */
package com.obtetro.camera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtetro.camera.R;
import com.obtetro.camera.manager.KakaFilterselectorManager;
import com.obtetro.camera.manager.OnFilterSelectedListener;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterDataListViewAdapter extends RecyclerView.Adapter<FilterDataListViewAdapter.ViewHolder>
{
    private LayoutInflater mInflater;
    private List<HashMap<String,Object>> mData;
    private OnFilterSelectedListener mItemSelectedListener;
    /**
     * 当前选择的类型tab所对应的内部滤镜项选择中 的 滤镜项名称
     */
    private String mCurrentSelectedItemName;

    /**
     * Pixel value used both as each row's width and as the thumbnail container's height.
     */
    private int mItemWidth;
    /**
     * Applied on every bind of a named row, so a change made through setItemNameColor reaches all
     * rows once they are rebound.
     */
    private int mItemNameColor = Color.BLACK;

    private int mAppendCount;

    public FilterDataListViewAdapter(Context context, List<HashMap<String,Object>> data, OnFilterSelectedListener selectedListener, int itemWidth, int appendCount)
    {
        mInflater = LayoutInflater.from(context);
        mItemSelectedListener = selectedListener;
        mItemWidth = itemWidth;
        // With appendCount 2 and items A, B, C, mData becomes null, null, A, B, C, null, null,
        // which is seven rows. With zero or less, the caller's list is used as is, so later
        // changes to it show through getItemCount.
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
    public int getItemCount(){
        return mData.size();
    }

    public String getCurrentSelectedItemName() {
        return mCurrentSelectedItemName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View itemView = mInflater.inflate(R.layout.item_filter_list, viewGroup, false);
        ViewHolder vh = new ViewHolder(itemView);

        vh.mFilterItemLL = (LinearLayout) itemView.findViewById(R.id.kaka_filter_data_item_ll);
        // Sizes are set once per holder at creation, because RecyclerView reuses holders and never
        // calls onCreateViewHolder for them again.
        vh.mFilterItemLL.getLayoutParams().width = mItemWidth;

        vh.mFilterItemThumbContainerRL = (RelativeLayout) itemView.findViewById(R.id.kaka_filter_data_item_rl);
        vh.mFilterItemThumbContainerRL.getLayoutParams().height = mItemWidth;

        vh.mFilterItemNameTV = (TextView) itemView.findViewById(R.id.kaka_filter_data_item_name_tv);
        vh.mFilterItemThumbnailRIV = (RoundedImageView) itemView.findViewById(R.id.kaka_filter_data_item_thumbnail_riv);
        vh.mFilterItemThumbnailCoverRV = (RelativeLayout) itemView.findViewById(R.id.kaka_filter_data_item_thumbnail_conver_ll);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder vh,final int position)
    {
        // Padding rows added by the constructor are null and take the else branch below.
        HashMap<String,Object> filterItemObj = mData.get(position);
        if(null != filterItemObj) {

            final String filterName = (String) filterItemObj.get("filterName");
            final Object filterThumbnailRes = filterItemObj.get("filterThumbnail");

            if (null != filterName) {
                vh.mFilterItemNameTV.setText(filterName);
                vh.mFilterItemNameTV.setTextColor(mItemNameColor);

                // A null or empty selection marks no row. The GONE branch is needed because a
                // recycled holder may still show the cover from a previously selected row.
                if (!TextUtils.isEmpty(mCurrentSelectedItemName) && filterName.equalsIgnoreCase(mCurrentSelectedItemName)) {
                    vh.mFilterItemThumbnailCoverRV.setVisibility(View.VISIBLE);
                } else {
                    vh.mFilterItemThumbnailCoverRV.setVisibility(View.GONE);
                }
            } else {
                vh.mFilterItemNameTV.setText("Filter");
            }

            // Padding rows hide the thumbnail, so a recycled holder must make it visible again
            // here.
            vh.mFilterItemThumbnailRIV.setVisibility(View.VISIBLE);
            if( null != filterThumbnailRes) {
                // The value is cast to Integer, so any other type stored under "filterThumbnail"
                // throws ClassCastException.
                vh.mFilterItemThumbnailRIV.setImageResource((Integer) filterThumbnailRes);
            }

            vh.mFilterItemLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // filterName is null when the map has no name, and it is passed on unchanged.
                    mItemSelectedListener.onFilterSelected(KakaFilterselectorManager.ItemType.TYPE_FILTER_ITEM, filterName);
                }
            });
        } else {
            // Clearing the listener keeps a recycled holder from reporting the filter it showed
            // before it became a padding slot.
            vh.mFilterItemNameTV.setText("");
            vh.mFilterItemThumbnailRIV.setVisibility(View.GONE);
            vh.mFilterItemThumbnailCoverRV.setVisibility(View.GONE);
            vh.mFilterItemLL.setOnClickListener(null);
        }
    }

    /**
     * Only stores the name; the cover overlay moves after the caller triggers a rebind, for
     * example with notifyDataSetChanged.
     */
    public void setCurrentSelectedItemName(String selectedName)
    {
        mCurrentSelectedItemName = selectedName;
    }

    /**
     * Set the color of the item name.
     * @param color the color of the text.
     */
    public void setItemNameColor(int color)
    {
        // Skips the full rebind when the color is unchanged.
        if(color != mItemNameColor)
        {
            mItemNameColor = color;
            notifyDataSetChanged();
        }
    }

    /**
     * Fields are filled by onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView mFilterItemNameTV;
        RoundedImageView mFilterItemThumbnailRIV;
        RelativeLayout mFilterItemThumbnailCoverRV;
        LinearLayout mFilterItemLL;
        RelativeLayout mFilterItemThumbContainerRL;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
