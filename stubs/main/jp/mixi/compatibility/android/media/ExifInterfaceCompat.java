/*
 * Stand-in for mixi's Android-Device-Compatibility ExifInterfaceCompat (no registry serves it).
 * Only the member the app calls; it hands on to androidx.exifinterface.
 */
package jp.mixi.compatibility.android.media;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public final class ExifInterfaceCompat {

    private ExifInterfaceCompat() {
    }

    /**
     * Returns the rotation in degrees (0, 90, 180 or 270) that the file's EXIF orientation asks
     * for, or -1 when the file cannot be read.
     */
    public static int getExifOrientation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            return -1;
        }
    }
}
