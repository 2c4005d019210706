/*
 * Shows a RecyclerView of watermark thumbnails, one image per IWartermark entry. Binding sets the
 * entry's thumbnail resource and a click handler that reports the entry's name to the selection
 * listener. A null list counts as empty.
 */
package com.obtetro.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtetro.camera.R;
import com.obtetro.camera.api.IWartermark;
import com.obtetro.camera.manager.OnWartermarkSelectedListener;

import java.util.List;

public class WaterMarkListViewAdapter extends RecyclerView.Adapter<WaterMarkListViewAdapter.WaterMarkViewHolder> {

    private static final String TAG = WaterMarkListViewAdapter.class.getSimpleName();

    private Context mContext;
    private List<IWartermark> data;
    private OnWartermarkSelectedListener wartermarkSelectedListener;

    public WaterMarkListViewAdapter(Context context, List<IWartermark> data, OnWartermarkSelectedListener wartermarkSelectedListener) {
        this.mContext = context;
        this.data = data;
        this.wartermarkSelectedListener = wartermarkSelectedListener;
    }

    @Override
    public WaterMarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_watermarker_list, parent, false);
        WaterMarkViewHolder viewHolder = new WaterMarkViewHolder(contentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WaterMarkViewHolder holder, int position) {
        final IWartermark wartermark = data.get(position);
        // A null entry binds nothing and sets no click handler.
        if (null != wartermark) {
            holder.mImageView.setImageResource(wartermark.getWkThumbnailResId());
            holder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives only the watermark name, not the position or the
                    // entry.
                    wartermarkSelectedListener.onWatermarkSelected(wartermark.getWkName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with a null list.
        return null == data ? 0 : data.size();
    }

    public static class WaterMarkViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;

        public WaterMarkViewHolder(View itemView) {
            super(itemView);
            // The image view is looked up once per holder here, so binding only sets the image and
            // listener.
            mImageView = (ImageView) itemView.findViewById(R.id.kaka_watermaker_item_iv);
        }
    }
}
