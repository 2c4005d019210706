/*
 * Binds image records into grid cells where a tap toggles a checked state. Each cell loads its
 * thumbnail through a Glide RequestManager that is created once and then reused, gets a fixed
 * height, and shows its checked state as a 95% scale plus a visible border. A click goes first to
 * the supplied listener, which can veto the toggle by returning -1. Otherwise the image animates,
 * the border flips and the item's checked flag is inverted.
 */
package com.obtetro.camera.components;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtetro.camera.R;
import com.obtetro.camera.db.ImageInfo;

import java.util.List;

public class GridViewAdapter extends BaseQuickAdapter<ImageInfo> {

    private OnGridItemClickListener mListener;
    private RequestManager mRequestManager;
    /**
     * Pixel height forced onto every cell's layout params in convert.
     */
    private int gridItemWidth;

    public GridViewAdapter(int layoutResId, List<ImageInfo> data, OnGridItemClickListener listener, int gridItemWidth) {
        super(layoutResId, data);
        this.mListener = listener;
        this.gridItemWidth = gridItemWidth;
    }

    @Override
    protected void convert(final BaseViewHolder holder, ImageInfo imageInfo) {
        // The position is captured at bind time, and the click handler later looks the item up
        // again by this same position.
        final int pos = holder.getAdapterPosition();
        final ImageInfo item = getItem(pos);
        if (item == null) {
            return;
        }

        // Built on the first bind from the adapter's mContext and reused for all later binds.
        if (mRequestManager == null) {
            mRequestManager = Glide.with(mContext);
        }

        /**
         * 将item的高度固定为gridItemWidth
         */
        ViewGroup.LayoutParams layoutParams = holder.convertView.getLayoutParams();
        layoutParams.height = gridItemWidth;
        holder.convertView.setLayoutParams(layoutParams);

        mRequestManager
                .load(imageInfo.getThumbnailPath())
                .into((ImageView) holder.getView(R.id.item_gridview_image));
        // A recycled view keeps the scale of the item it showed before, so it is set from this
        // item's state: 95% when checked, full size otherwise.
        View image = holder.getView(R.id.item_gridview_image);
        image.setScaleX(item.getChecked() ? 0.95f : 1.0f);
        image.setScaleY(image.getScaleX());
        holder
                .setVisible(R.id.image_bornder, item.getChecked())
                .setOnClickListener(R.id.item_gridview_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is fetched again at click time; if none is found at that
                        // position, the click does nothing.
                        ImageInfo item = getItem(pos);
                        if (item == null) {
                            return;
                        }

                        /**
                         * 返回值为-1时忽略本次点击
                         */
                        if (-1 == mListener.onItemClick(item, pos)) {
                            return;
                        }

                        // The animation and border are chosen from the state before the flag is
                        // flipped below. For example, an unchecked item shrinks to 0.95, gains its
                        // border and only then becomes checked.
                        if (item.getChecked()) {
                            zoomIn(v);
                        } else {
                            zoomOut(v);
                        }

                        holder.setVisible(R.id.image_bornder, !item.getChecked());

                        item.setChecked(item.getChecked() ? false : true);
                    }
                });
    }

    /**
     * Both animations run for 150 ms; zoomOut's 0.95 matches the checked scale set in convert.
     */
    private void zoomIn(View view) {
        ViewCompat.animate(view).setDuration(150).scaleX(1.0f).scaleY(1.0f).start();
    }

    private void zoomOut(View view) {
        ViewCompat.animate(view).setDuration(150).scaleX(0.95f).scaleY(0.95f).start();
    }

    /**
     * Returning -1 cancels the toggle; any other value lets it proceed.
     */
    public interface OnGridItemClickListener {
        public int onItemClick(ImageInfo item, int pos);
    }
}
