// Stand-in for OpenCV's Android-only org.opencv.android.Utils (not served by any registry; the
// openpnp OpenCV jar has no Android part). Only the bitmap <-> Mat copies the app calls: an
// ARGB_8888 bitmap (bytes R, G, B, A in memory) is an 8-bit RGBA Mat (CV_8UC4) and back. Like the
// original it also writes into immutable bitmaps (decoded frames).
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import java.nio.ByteBuffer;

public class Utils {

    /** Fills mat, (re)created as CV_8UC4 of the bitmap's size, with the bitmap's RGBA pixels. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        ByteBuffer rgba = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
        bitmap.copyPixelsToBuffer(rgba);
        mat.create(bitmap.getHeight(), bitmap.getWidth(), CvType.CV_8UC4);
        mat.put(0, 0, rgba.array());
    }

    /** Copies a CV_8UC4 mat into an ARGB_8888 bitmap of the same size. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        // Only CV_8UC4 mats are accepted here; the library's matToBitmap also takes CV_8UC1 and
        // CV_8UC3 mats and RGB_565 bitmaps.
        if (mat.cols() != bitmap.getWidth() || mat.rows() != bitmap.getHeight() || mat.type() != CvType.CV_8UC4) {
            throw new IllegalArgumentException("Mat " + mat + " does not fit bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        byte[] rgba = new byte[mat.cols() * mat.rows() * 4];
        mat.get(0, 0, rgba);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
    }
}
