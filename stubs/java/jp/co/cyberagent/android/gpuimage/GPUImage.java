// Stand-in for GPUImage's GPUImage renderer (jp.co.cyberagent.android.gpuimage): no GL, filters
// do not change pixels. It keeps the camera preview running and the GLSurfaceView's render
// requests flowing, and hands out unfiltered copies of bitmaps.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImage {

    private GLSurfaceView mGlSurfaceView;
    private GPUImageFilter mFilter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    /**
     * Sets the renderer on the view (the view then has a GL thread, so setRenderMode and
     * requestRender work on it). Call once per view.
     */
    public void setGLSurfaceView(GLSurfaceView view) {
        mGlSurfaceView = view;
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setRenderer(new BlankRenderer());
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();
    }

    /**
     * Starts the preview of the opened camera; every preview frame asks for a render. The view
     * renders continuously from here until a caller sets another mode. The rotation and flips
     * only steer GL drawing, which the stand-in does not do.
     */
    public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                requestRender();
            }
        });
        camera.startPreview();
    }

    /**
     * Replaces the filter; with render true the view is asked to draw again.
     */
    public void setFilter(GPUImageFilter filter, boolean render) {
        mFilter = filter != null ? filter : new GPUImageFilter();
        if (render) {
            requestRender();
        }
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    /**
     * The real renderer uploads the image for drawing; the stand-in draws nothing, so it only asks
     * for a render. The image is left to the caller.
     */
    public void setImage(Bitmap bitmap) {
        requestRender();
    }

    /** Frees the uploaded image in the real renderer; the stand-in keeps none. */
    public void deleteImage() {
    }

    /**
     * Returns a new mutable bitmap with the current filter applied (the stand-in's filters keep
     * the pixels), or null for a missing or recycled source. The source is left to the caller.
     */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return getBitmapWithFilterApplied(bitmap, false, false);
    }

    /**
     * As above, mirrored left to right and/or top to bottom when asked.
     */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean flipHorizontal, boolean flipVertical) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        if (!flipHorizontal && !flipVertical) {
            return bitmap.copy(config, true);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(flipHorizontal ? -1f : 1f, flipVertical ? -1f : 1f);
        // A non-identity matrix always gives a new bitmap, never the source.
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        if (flipped.isMutable()) {
            return flipped;
        }
        Bitmap copy = flipped.copy(config, true);
        flipped.recycle();
        return copy;
    }

    /**
     * The renderer set on the view. The stand-in draws no GL, so a frame leaves the surface as
     * it is.
     */
    private static class BlankRenderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }
    }
}
