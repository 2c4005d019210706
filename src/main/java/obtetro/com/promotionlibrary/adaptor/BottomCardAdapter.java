/*
 * Feeds a horizontal list of category cards, each a fixed 175dp wide and showing its banner scaled
 * to 175 by 86 dp. Each card gets 15dp margins on the left and top, and only the last card also
 * gets one on the right. Tapping a card opens ProductTypeActivity with that category's app list in
 * the "appStoreBean" extra. Recycled cards reset to a placeholder and check a tag, so a banner
 * that arrives for an earlier position is ignored.
 */
package obtetro.com.promotionlibrary.adaptor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import obtetro.com.promotionlibrary.R;
import obtetro.com.promotionlibrary.activity.ProductTypeActivity;
import obtetro.com.promotionlibrary.api.AppStoreBean;
import obtetro.com.promotionlibrary.utils.ScreenUtils;
import obtetro.com.promotionlibrary.utils.UILUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BottomCardAdapter extends RecyclerView.Adapter<BottomCardAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list.
     */
    private List<AppStoreBean> mList = new ArrayList<>();
    private Context context;
    private DisplayImageOptions displayImageOptions;
    /**
     * 15dp converted to pixels once and reused for every card's margins.
     */
    private final int padding;

    public BottomCardAdapter(List<AppStoreBean> categories, Context context) {

        this.mList = categories;
        this.context = context;

        displayImageOptions = UILUtils.initDisplayImageOptions();
        padding = ScreenUtils.dip2px(context, 15f);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public RippleView bottomRippleView;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            bottomRippleView = (RippleView) itemView.findViewById(R.id.bottom_rippleview_image);

        }


    }

    @Override
    public BottomCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_card_item_bottom, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
        // Fixed card width of 175dp, matching the width the banner is scaled to when it loads.
        lp.width = ScreenUtils.dip2px(v.getContext(), 175f);
        v.setLayoutParams(lp);
        return new BottomCardAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BottomCardAdapter.ViewHolder holder, final int position) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView
                .getLayoutParams();

        // With 5 items only position 4 gets a right margin, so the row ends with the same gap it
        // starts with.
        if (position == mList.size() - 1)
            lp.setMargins(padding, padding, padding, 0);
        else lp.setMargins(padding, padding, 0, 0);

        // Resets a recycled card so it shows the placeholder, not its old banner, until its own
        // banner loads.
        setDeaflut(holder);
        // The card remembers which banner it waits for; a late banner of an earlier item is dropped.
        holder.mImageView.setTag(mList.get(position).getCategoryBannerUrl());

        holder.itemView.setLayoutParams(lp);
        if (mList.get(position).getCategoryBannerUrl() != null) {
            ImageLoader.getInstance().loadImage(mList.get(position).getCategoryBannerUrl(), displayImageOptions, new
                    SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // A null tag never equals the URI, so the result is dropped.
                            if (!imageUri.equals(holder.mImageView.getTag())) return;
                            holder.mImageView.setImageBitmap(ScreenUtils.zoomImg(loadedImage, ScreenUtils.dip2px
                                            (context, 175f),
                                    ScreenUtils.dip2px(context, 86f)));

                        }
                    });

        }
        holder.bottomRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // position is captured at bind time; the tap reads mList at that position when it
                // fires.
                Intent intent = new Intent();
                intent.setClass(context, ProductTypeActivity.class);
                Bundle bundle = new Bundle();
                // The list is cast because putSerializable takes a Serializable; the next screen
                // reads it under "appStoreBean".
                bundle.putSerializable("appStoreBean", (Serializable) mList.get(position).getApps());
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Same centered placeholder as the detail screen's image.
     */
    private void setDeaflut(BottomCardAdapter.ViewHolder holder) {
        holder.mImageView.setScaleType(ImageView.ScaleType.CENTER);
        holder.mImageView.setImageResource(R.drawable.download_deafult);
    }

    @Override
    public int getItemCount() {
        // Follows the list passed to the constructor, so changes to it need a notify call to show.
        return mList.size();
    }
}
