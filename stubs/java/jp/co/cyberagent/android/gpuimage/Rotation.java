// Stand-in for GPUImage's Rotation enum (jp.co.cyberagent.android.gpuimage).
package jp.co.cyberagent.android.gpuimage;

public enum Rotation {
    NORMAL(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

    private final int mDegrees;

    Rotation(int degrees) {
        mDegrees = degrees;
    }

    /** The rotation in degrees. */
    public int asInt() {
        return mDegrees;
    }
}
