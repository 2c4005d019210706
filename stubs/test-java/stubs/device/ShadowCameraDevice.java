// Stands in for the phone's camera device (android.hardware.Camera) under Robolectric: focus
// completes, and a picture is a real JPEG of the picture size set in the parameters, made from the
// image file named by the system property "camera.picture", else a plain grey frame.
package stubs.device;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric shadow of {@link Camera}, registered for every run. Everything not named here keeps
 * the behaviour of {@link ShadowCamera}.
 */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {

    /** System property naming the image the camera "sees". */
    public static final String PICTURE_PROPERTY = "camera.picture";

    /** Sensor picture sizes (width x height) in 4:3 and 16:9. */
    private static final String PICTURE_SIZES = "1280x960,1280x720,960x720,640x480,640x360";
    private static final String PREVIEW_SIZES = "1280x720,960x720,640x480,640x360";

    @RealObject
    private Camera camera;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Gives the device what a phone has: a back camera (id 0, sensor at 90 degrees), a front
     * camera (id 1, sensor at 270 degrees) and the camera, front camera and flash features.
     */
    public static void givePhoneCameras() {
        addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
        addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
    }

    private static Camera.CameraInfo cameraInfo(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    /**
     * The default parameters get the phone's picture and preview sizes the first time they are
     * made for a camera id; later calls return the same (possibly changed) parameters.
     */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters params = super.getParameters();
        if (!PICTURE_SIZES.equals(params.get("picture-size-values"))) {
            params.set("picture-size-values", PICTURE_SIZES);
            params.set("preview-size-values", PREVIEW_SIZES);
        }
        return params;
    }

    /** Focus succeeds on the main looper, unless cancelled or released first. */
    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (hasRequestedAutoFocus() && !isReleased()) {
                    invokeAutoFocusCallback(true, camera);
                }
            }
        });
    }

    /**
     * Hands the JPEG callback its picture on the main looper, as a phone does. The app passes no
     * shutter or raw callback.
     */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                               final Camera.PictureCallback jpeg) {
        final Camera.Size size = getParameters().getPictureSize();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                jpeg.onPictureTaken(makeJpeg(size.width, size.height), camera);
            }
        });
    }

    /** The image named by camera.picture, scaled to cover the size and centred, else grey. */
    private static byte[] makeJpeg(int width, int height) {
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(Color.GRAY);
        g.fillRect(0, 0, width, height);
        String path = System.getProperty(PICTURE_PROPERTY);
        try {
            BufferedImage source = path == null ? null : ImageIO.read(new File(path));
            if (source != null) {
                double scale = Math.max((double) width / source.getWidth(),
                        (double) height / source.getHeight());
                int w = (int) Math.ceil(source.getWidth() * scale);
                int h = (int) Math.ceil(source.getHeight() * scale);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.drawImage(source, (width - w) / 2, (height - h) / 2, w, h, null);
            }
        } catch (IOException e) {
            // An unreadable file leaves the grey frame.
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException("JPEG encoding failed", e);
        }
        return out.toByteArray();
    }
}
