package com.obtetro.camera.utils;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks camera parameters.
 */
public class CamParaUtils {

    private static CamParaUtils _instance;

    private CamParaUtils() {
    }

    public static CamParaUtils getInstance() {
        if (_instance == null) {
            _instance = new CamParaUtils();
        }
        return _instance;
    }

    /**
     * Picture sizes are landscape (width is the long side) and ratio is short side over long side
     * (3:4 = 0.75). A size fits when it is no wider than maxWidth and at least as wide as the
     * ratio, so the later crop stays inside it. Among those the closest ratio wins, then the
     * largest width. With no fitting size the first listed one is used.
     */
    public Camera.Size getPropPictureSize(List<Camera.Size> sizes, float ratio, int maxWidth) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float sizeRatio = (float) size.height / size.width;
            if (size.width > maxWidth || sizeRatio > ratio + 0.01f) {
                continue;
            }
            int diff = Math.abs(Math.round((ratio - sizeRatio) * 100));
            if (diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best != null ? best : sizes.get(0);
    }
}
