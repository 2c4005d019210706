// Stand-in for GPUImage's GPUImageView (jp.co.cyberagent.android.gpuimage): a layout view that
// shows the image it holds through an ImageView; no GL, the filter does not change pixels.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {

    private ImageView mImageView;
    private GPUImageFilter mFilter;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Shows the bitmap; the view only references it. */
    public void setImage(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * Replaces the filter; with render true the image is drawn again.
     */
    public void setFilter(GPUImageFilter filter, boolean render) {
        mFilter = filter;
        if (render) {
            requestRender();
        }
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void requestRender() {
        mImageView.invalidate();
    }
}
