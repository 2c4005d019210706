package com.obtetro.filter.customize;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The tilt-shift overlay: a band across the middle stays sharp and the rest of the picture gets a
 * Gaussian blur of blurSize.
 */
public class GPUImageGaussianSelectiveBlurFilter extends GPUImageFilter {

    private final float mBlurSize;

    public GPUImageGaussianSelectiveBlurFilter(float blurSize) {
        mBlurSize = blurSize;
    }

    public float getBlurSize() {
        return mBlurSize;
    }
}
