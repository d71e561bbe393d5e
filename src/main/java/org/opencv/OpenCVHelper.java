/*
 * All state is static and shared by every caller. Stable is synchronized so that two threads
 * cannot interleave their updates of the previous frame and the path. It writes its result into
 * dst, and the grey copy of each frame is kept as the reference for the next call.
 */
package org.opencv;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.imgproc.Imgproc;

/**
 * Frame stabiliser for the live preview. Each frame's shift against the previous one (phase
 * correlation on grey) is summed into the camera path; the path is smoothed over the past frames
 * and the frame is moved by (smoothed - path), which takes the shake out and keeps slow pans.
 */
public class OpenCVHelper {
    // Weight of the past in the smoothed path: about the last 10 frames count.
    static final double SMOOTHING = 0.9;
    static Mat previousGray;
    static double pathX, pathY, smoothX, smoothY;

    public static synchronized void Stable(Mat src, Mat dst) {
        Mat gray = new Mat();
        Imgproc.cvtColor(src, gray, src.channels() == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_BGR2GRAY);
        // phaseCorrelate works on floating-point images, hence the conversion to CV_64F.
        gray.convertTo(gray, CvType.CV_64F);
        // The first frame, or a new frame size, starts a new path.
        if (previousGray == null || !previousGray.size().equals(gray.size())) {
            if (previousGray != null) {
                previousGray.release();
            }
            previousGray = gray;
            pathX = pathY = smoothX = smoothY = 0;
            src.copyTo(dst);
            return;
        }
        Point shift = Imgproc.phaseCorrelate(previousGray, gray);
        previousGray.release();
        previousGray = gray;
        pathX += shift.x;
        pathY += shift.y;
        // If the measured shift is 12 px from rest, smoothX becomes 0.1 * 12 = 1.2 and the frame
        // moves by 1.2 - 12 = -10.8 px, which undoes nine tenths of the jerk.
        smoothX = SMOOTHING * smoothX + (1 - SMOOTHING) * pathX;
        smoothY = SMOOTHING * smoothY + (1 - SMOOTHING) * pathY;
        Mat move = new Mat(2, 3, CvType.CV_64F);
        move.put(0, 0, 1, 0, smoothX - pathX, 0, 1, smoothY - pathY);
        // BORDER_REPLICATE fills the strip that the move uncovers with copies of the edge pixels.
        Imgproc.warpAffine(src, dst, move, src.size(), Imgproc.INTER_LINEAR, Core.BORDER_REPLICATE);
        move.release();
    }
}
