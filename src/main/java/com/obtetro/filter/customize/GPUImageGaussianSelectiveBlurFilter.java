package com.obtetro.filter.customize;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The tilt-shift overlay: a band across the middle stays sharp and the rest of the picture gets a
 * Gaussian blur of blurSize. The blur is a GL pass, which the GPUImage stand-in does not draw, so
 * blurSize is not kept.
 */
public class GPUImageGaussianSelectiveBlurFilter extends GPUImageFilter {

    public GPUImageGaussianSelectiveBlurFilter(float blurSize) {
    }
}
