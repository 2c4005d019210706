/*
 * Shows filter package names in a RecyclerView, one row per map in listData, using the value
 * stored under the "pkgName" key as the row text. Tapping a row's name passes that row's position
 * to the listener given through setOnItemClickListener. The click handler is attached only if a
 * listener is already set when the row is bound, so a listener set later reaches only rows bound
 * after that.
 */
package com.obtetro.camera.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetro.camera.R;
import com.obtetro.camera.entity.RatioType;

import java.util.ArrayList;
import java.util.HashMap;

public class PkgListAdapter extends RecyclerView.Adapter<PkgListAdapter.PkgListViewHolder>{
    private Context mContext;
    private ArrayList<HashMap<String, Object>> listData;
    private RecyclerView recyclerView;

    private RatioType mRatioType;

    private OnItemClickLitener mOnItemClickListener;
    public interface OnItemClickLitener {
        void onItemClick(int position);
    }

    public PkgListAdapter(Context context, ArrayList<HashMap<String, Object>> listData, RecyclerView recyclerView) {
        // The shorter constructor defaults the ratio type to RATIO_TYPE_9_16.
        this(context, listData, recyclerView, RatioType.RATIO_TYPE_9_16);
    }

    public PkgListAdapter(Context context, ArrayList<HashMap<String, Object>> listData, RecyclerView recyclerView
            , RatioType ratioType) {
        mContext = context;
        this.listData = listData;
        this.recyclerView = recyclerView;
        this.mRatioType = ratioType;
    }

    @Override
    public PkgListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_filter_pkg_list, parent, false);

        return new PkgListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PkgListViewHolder holder, int position) {
        // A map with no "pkgName" entry yields null here, and the toString call then throws
        // NullPointerException.
        holder.mTextView.setText(listData.get(position).get("pkgName").toString() );

        if (mOnItemClickListener != null) {
            //为名称文本设置点击事件
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed is the one captured when this row was bound.
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return null == listData ? 0 : listData.size();
    }

    public static class PkgListViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImage;
        public TextView mTextView;
        public PkgListViewHolder(View itemView) {
            super(itemView);
            // Only the name TextView is looked up from the item layout.
            mTextView = (TextView) itemView.findViewById(R.id.kaka_filter_pkg_item_name_tv);
        }
    }

    public void setOnItemClickListener(OnItemClickLitener listener) {
        mOnItemClickListener = listener;
    }

}
