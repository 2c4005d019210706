/*
 * Binds each Integer in the list to an image view. Glide treats the Integer as a drawable resource
 * id and loads it with a cross-fade, so the list shows one image per id.
 */
package com.obtetro.camera.components;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obtetro.camera.R;

import java.util.List;

/**
 * an adapter for the share list
 */

public class ShareListViewAdapter extends BaseQuickAdapter<Integer> {

    public ShareListViewAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        Glide.with(mContext)
                .load(item)
                .crossFade()
                .into((ImageView) helper.getView(R.id.kaka_image_item_iv));
    }

}
