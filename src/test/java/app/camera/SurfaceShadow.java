/*
 * Swaps SurfaceView's holder for one backed by a bitmap, so that drawing on a surface can be seen
 * on the host. The layout listener creates the bitmap and fires the holder's callbacks, the holder
 * hands out canvases on that bitmap, and dispatchDraw copies the bitmap into the window's drawing.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's surface for a SurfaceView under Robolectric (whose own holder has no canvas): once
 * the view is laid out it gets a bitmap of its size and its callbacks hear surfaceCreated;
 * lockCanvas draws into that bitmap, and the view shows it when its window is drawn, so the
 * MjpegView's frames are on a PNG of the screen. Use with @Config(shadows = SurfaceShadow.class).
 */
@Implements(SurfaceView.class)
public class SurfaceShadow extends ShadowSurfaceView {
    @RealObject
    SurfaceView view;
    public Bitmap surface;
    /**
     * One holder per shadowed view, so the callbacks added through getHolder are the same ones the
     * layout listener notifies.
     */
    final Holder holder = new Holder();

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The listener runs after every layout. The bitmap is made once, at the first layout
            // with a non-zero width, and keeps that first size after later size changes.
            if (surface != null || view.getWidth() == 0) return;
            surface = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        });
    }

    @Implementation
    protected void dispatchDraw(Canvas canvas) {
        if (surface != null) canvas.drawBitmap(surface, 0, 0, null);
    }

    class Holder extends FakeSurfaceHolder {
        @Override
        public Canvas lockCanvas() {
            // Null before the first layout, as when a surface does not exist yet, so drawing code
            // has to check it.
            return surface == null ? null : new Canvas(surface);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            Canvas canvas = lockCanvas();
            if (canvas != null) canvas.clipRect(dirty);
            return canvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Nothing is released. The view is only invalidated, so its next dispatchDraw shows
            // what was drawn.
            view.postInvalidate();
        }
    }
}
