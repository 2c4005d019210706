package com.obtetro.filter.customize;

import android.content.Context;

import com.obtetro.filter.api.IGPFilterConfig;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBilateralFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * A named filter of a filter package: a skin-smoothing (beauty) pass followed by the adjustments of
 * its filter.json, in one GPUImageFilterGroup. The intensity scales each adjustment from its
 * neutral value: 1 applies the value as written, 0 leaves the picture as it is.
 */
public class ObteTroGPUImageFilter {

    private final String mFilterName;
    private final List<IGPFilterConfig> mConfigs;
    private float mBeautyLevel;
    private float mIntensity;

    private GPUImageFilterGroup mFilterGroup;
    private GPUImageBilateralFilter mBeautyFilter;
    /** The built adjustments, index for index with mConfigs. */
    private final List<GPUImageFilter> mAdjustFilters = new ArrayList<>();

    /**
     * assetFolder is the filter's folder (filter/&lt;package&gt;/&lt;name&gt;/); the configs already hold
     * everything read from it.
     */
    public ObteTroGPUImageFilter(String name, List<IGPFilterConfig> configs, String assetFolder, int beautyLevel, float intensity) {
        mFilterName = name;
        mConfigs = configs;
        mBeautyLevel = beautyLevel;
        mIntensity = intensity;
    }

    public String getFilterName() {
        return mFilterName;
    }

    /**
     * Built on the first call; later calls return the same group, so parameter changes reach every
     * view showing it.
     */
    public GPUImageFilterGroup getGPUImageFilter(Context context) {
        if (mFilterGroup == null) {
            mBeautyFilter = new GPUImageBilateralFilter(toDistanceNormalizationFactor(mBeautyLevel));
            GPUImageFilterGroup group = new GPUImageFilterGroup();
            group.addFilter(mBeautyFilter);
            for (IGPFilterConfig config : mConfigs) {
                GPUImageFilter filter = createAdjustFilter(config.getType());
                mAdjustFilters.add(filter);
                group.addFilter(filter);
            }
            mFilterGroup = group;
            applyIntensity();
        }
        return mFilterGroup;
    }

    public void setIntensity(float intensity) {
        mIntensity = intensity;
        if (mFilterGroup != null) {
            applyIntensity();
        }
    }

    public void setBeautyLevel(float beautyLevel) {
        mBeautyLevel = beautyLevel;
        if (mBeautyFilter != null) {
            mBeautyFilter.setDistanceNormalizationFactor(toDistanceNormalizationFactor(beautyLevel));
        }
    }

    /**
     * The bilateral filter smooths more as its factor falls: level 0 gives 12 (edges kept, hardly
     * any smoothing), 1 gives 6, 3 gives 3.
     */
    private static float toDistanceNormalizationFactor(float beautyLevel) {
        return 12f / (1f + Math.max(0f, beautyLevel));
    }

    private static GPUImageFilter createAdjustFilter(String type) {
        switch (type) {
            case IGPFilterConfig.TYPE_BRIGHTNESS:
                return new GPUImageBrightnessFilter(0f);
            case IGPFilterConfig.TYPE_CONTRAST:
                return new GPUImageContrastFilter(1f);
            case IGPFilterConfig.TYPE_SATURATION:
                return new GPUImageSaturationFilter(1f);
            case IGPFilterConfig.TYPE_SEPIA:
                return new GPUImageSepiaFilter(0f);
            default:
                return new GPUImageGrayscaleFilter();
        }
    }

    private void applyIntensity() {
        for (int i = 0; i < mConfigs.size(); i++) {
            float value = mConfigs.get(i).getValue();
            GPUImageFilter filter = mAdjustFilters.get(i);
            switch (mConfigs.get(i).getType()) {
                case IGPFilterConfig.TYPE_BRIGHTNESS:
                    ((GPUImageBrightnessFilter) filter).setBrightness(value * mIntensity);
                    break;
                case IGPFilterConfig.TYPE_CONTRAST:
                    ((GPUImageContrastFilter) filter).setContrast(1f + (value - 1f) * mIntensity);
                    break;
                case IGPFilterConfig.TYPE_SATURATION:
                    ((GPUImageSaturationFilter) filter).setSaturation(1f + (value - 1f) * mIntensity);
                    break;
                case IGPFilterConfig.TYPE_SEPIA:
                    ((GPUImageSepiaFilter) filter).setIntensity(value * mIntensity);
                    break;
                default:
                    // grayscale has no strength
                    break;
            }
        }
    }
}
