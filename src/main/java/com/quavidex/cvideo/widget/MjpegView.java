/*
 * Shows frames on a SurfaceView, either as a rectangle with a date-time watermark or cropped to a
 * circle inside a white ring over a background image. Callers pass each frame to setBitmap, which
 * draws it centred on the surface and recycles it on every path where it is non-null.
 * surfaceCreated and surfaceDestroyed switch surfaceReady, and the first creation also paints the
 * background. The mode, gyro flag and angle are set through setters and read on the next frame. A
 * change of frame width or mode triggers full-surface redraws before drawing returns to clipped
 * updates.
 */
package com.quavidex.cvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.media.DensityUtil;

import com.quavidex.videoprocess.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MjpegView extends SurfaceView implements SurfaceHolder.Callback {

    //是否以圆形方式显示画面
    public boolean showCircleView = false;
    /**
     * Mode used for the previous frame; a mismatch with showCircleView forces full redraws.
     */
    public boolean lastShowCircleView = false;

    /**
     * Makes sure the background is painted only on the first surfaceCreated.
     */
    public boolean firstFrame = true;
    public SurfaceHolder mSurfaceHolder;
    /**
     * setBitmap drops and recycles frames while this is false.
     */
    public boolean surfaceReady = false;

    /**
     * -1 means no rotation; the angle is used only in circle mode with a gyro.
     */
    public float rotateAngle = -1f;
    public boolean hasGyro;

    public Paint ringPaint;//画圆环
    public int strokeWidth;//圆环宽度
    public Paint datePaint;//画文字
    public Paint clearPaint;
    public Bitmap backgroundBitmap;
    public Rect clipRect;
    public RectF fullRect;
    public RectF circleRect;
    public RectF centerRect;
    public Rect textBounds;


    /**
     * Count of upcoming frames that lock and repaint the whole surface; it is set to 3 on a change
     * and drops by one per full redraw.
     */
    public int pendingRedraws = 0;

    //圆环宽度
    public int ringWidthSmall = DensityUtil.dpToPx(6.0F);
    public int ringWidthMedium = DensityUtil.dpToPx(8.0F);
    public int ringWidthLarge = DensityUtil.dpToPx(10.0F);

    //日期开始绘画位置
    public int textYSmall = DensityUtil.dpToPx(12.0F);
    public int textXSmall = DensityUtil.dpToPx(18.0F);

    public int textYMedium = DensityUtil.dpToPx(20.0F);
    public int textXMedium = DensityUtil.dpToPx(30.0F);

    public int textYLarge = DensityUtil.dpToPx(33.0F);
    public int textXLarge = DensityUtil.dpToPx(50.0F);




    public SimpleDateFormat dateFormat;

    /**
     * Formats the current wall-clock time with the pattern set in the constructor.
     */
    private String getStringDate() {
        return dateFormat.format(new Date());

    }


    public void setBitmap(Bitmap bm) {
        // setBitmap owns the frame, so even a rejected frame is recycled here.
        if (bm == null || !surfaceReady) {
            if (bm != null && !bm.isRecycled())
                bm.recycle();
            return;
        }

        int bitmapWidth = bm.getWidth();
        int bitmapHeight = bm.getHeight();

        // For a 1280x720 frame in a 1920x1080 view, centerRect spans (320,180) to (1600,900).
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        //中间正常的可绘制矩形区域
        centerRect.set(centerX - bitmapWidth / 2f,
                centerY - bitmapHeight / 2f,
                centerX + bitmapWidth / 2f,
                centerY + bitmapHeight / 2f);

        //根据视频宽度,设置圆环宽度
        if (bitmapWidth == 640) {
            strokeWidth = ringWidthSmall;
        } else if (bitmapWidth == 1280) {
            strokeWidth = ringWidthMedium;
        } else {
            strokeWidth = ringWidthLarge;
        }
        //圆环绘制区域
        float halfStrokeWidth = strokeWidth / 2f;
        // The ring's square is as wide as the frame is tall, centred on the view and inset by half
        // the stroke; for height 720 and a 16 px stroke it is 704 px wide, so the ring's outer
        // edge meets the 720 px circle.
        circleRect.set(centerX - bitmapHeight / 2f + halfStrokeWidth,
                centerY - bitmapHeight / 2f + halfStrokeWidth,
                centerX + bitmapHeight / 2f - halfStrokeWidth,
                centerY + bitmapHeight / 2f - halfStrokeWidth);

        // A width change counts only after an earlier frame, because lastBitmapWidth starts at 0.
        boolean sizeChanged = (lastBitmapWidth != 0 && lastBitmapWidth != bm.getWidth()) || lastShowCircleView != showCircleView;//图像宽度或显示模式变化
        if (sizeChanged) {
            pendingRedraws = 3;
        }

        Canvas c;
        // Full redraws lock the whole surface; otherwise only the area this frame covers is locked
        // and repainted.
        if (pendingRedraws >= 1) {
            c = mSurfaceHolder.lockCanvas();
        } else {
            //设置更新区域
            if (showCircleView) {
                if (hasGyro) {
                    // With a gyro, the whole view is locked and cleared on each frame.
                    clipRect.set(0, 0, getWidth(), getHeight());
                } else {
                    clipRect.set((int) circleRect.left, (int) circleRect.top, (int) circleRect.right, (int) circleRect.bottom);
                }

            } else {
                clipRect.set((int) centerRect.left,
                        (int) centerRect.top,
                        (int) centerRect.right,
                        (int) centerRect.bottom);
            }
            c = mSurfaceHolder.lockCanvas(clipRect);
        }
        // These are stored before the null-canvas check. pendingRedraws is already set, so a
        // dropped frame still leads to full redraws on later frames.
        lastBitmapWidth = bm.getWidth();//最后绘制图像宽度
        lastShowCircleView = showCircleView;
        if (c == null) {
            if (!bm.isRecycled())
                bm.recycle();
            return;
        }
        //需要整屏重绘
        if (pendingRedraws >= 1) {
            // This runs only when a canvas was obtained, so all three full redraws are really
            // drawn.
            pendingRedraws--;

            //清除
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Circle mode with a gyro leaves the surface transparent; every other case stretches
            // the background over the whole view.
            if (showCircleView) {
                if (hasGyro) {
                } else {
                    fullRect.set(0, 0, getWidth(), getHeight());
                    c.drawBitmap(backgroundBitmap, null, fullRect, null);
                }
            } else {
                fullRect.set(0, 0, getWidth(), getHeight());
                c.drawBitmap(backgroundBitmap, null, fullRect, null);
            }
        } else {
            // lastShowCircleView already equals showCircleView here. In circle mode the locked
            // area is wiped to transparent, and without a gyro the background is redrawn into it;
            // rectangle mode just draws over the old frame.
            if (lastShowCircleView) {
                if (hasGyro) {
                    //当前绘制区域清空为透明像素
                    c.drawRect(clipRect, clearPaint);
                } else {
                    //当前绘制区域清空为透明像素
                    c.drawRect(clipRect, clearPaint);
                    fullRect.set(0, 0, getWidth(), getHeight());
                    c.drawBitmap(backgroundBitmap, null, fullRect, null);
                }
            }
        }


        // The pivot is the frame centre, which is also the view centre, and the rotation applies
        // to both the cropped frame and the ring.
        if (showCircleView && hasGyro && rotateAngle != -1) {
            c.rotate(rotateAngle, centerRect.centerX(), centerRect.centerY());
        }


        if (showCircleView) {

            int bmpWidth = bm.getWidth();
            int bmpHeight = bm.getHeight();
            //创建位图对象的绘制对象
            Drawable drawable = new BitmapDrawable(bm);
            //创建显示图片的画布
            Bitmap bufferBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);//画布图像和原始图像大小一致

            Canvas bufferCanvas = new Canvas(bufferBitmap);
            // This is the centred square whose side equals bmpHeight; for 1280x720 it spans x 280
            // to 1000. A rounded rect with a corner radius of half the side is a filled circle.
            RectF rect = new RectF(bmpWidth / 2f - bmpHeight / 2f, 0, bmpWidth / 2f + bmpHeight / 2f, bmpHeight);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);

            bufferCanvas.drawRoundRect(rect, bmpHeight / 2f, bmpHeight / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawable.setBounds(0, 0, bmpWidth, bmpHeight);//drawable绘制区域
            // When the layer is restored, paint's SRC_IN mode keeps the frame drawn into it only
            // where the white circle is opaque.
            int saveCount = bufferCanvas.saveLayer(rect, paint, Canvas.ALL_SAVE_FLAG);
            drawable.draw(bufferCanvas);

            bufferCanvas.restoreToCount(saveCount);

            // The buffer has the frame's size, so drawing it at centerRect's corner puts the
            // circle at the view centre, inside the ring.
            c.drawBitmap(bufferBitmap, centerRect.left, centerRect.top, null);

            ringPaint.setStrokeWidth(strokeWidth);

            c.drawArc(circleRect, 0, 360, false, ringPaint);
        } else {
            //绘制时间水印
            Bitmap bkBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);

            Paint paint = this.datePaint;
            Canvas canvas = new Canvas(bkBitmap);
            int x;
            int y;
            float textSize;

            int width = bkBitmap.getWidth();
            // Watermark size depends on width: 640 is small, 960 is medium and any other width is
            // large. The ring instead uses 1280 for medium.
            if (width == 640) {
                x = textXSmall;
                y = textYSmall;
                textSize = 22;
            } else if (width == 960) {
                x = textXMedium;
                y = textYMedium;
                textSize = 32;
            } else {
                x = textXLarge;
                y = textYLarge;
                textSize = 42;
            }

            String mStringDate = getStringDate();

            paint.setTextSize(textSize);
            paint.getTextBounds(mStringDate, 0, mStringDate.length(), textBounds);
            int bottom = 2 + textBounds.height();
            int right = 2 + textBounds.width();

            paint.setColor(Color.TRANSPARENT);
            canvas.drawRect(x, y, right, bottom, paint);

            paint.setColor(Color.WHITE);
            // Subtracting textBounds.left lines up the first glyph's ink one pixel right of x.
            float offsetX = -textBounds.left + x + 1;
            // Subtracting half of ascent plus descent moves the baseline so the glyphs are centred
            // in the band of height bottom that starts at y.
            float offsetY = bottom / 2f + y - (paint.descent() + paint.ascent()) / 2f + 1;
            canvas.drawText(mStringDate, offsetX, offsetY, paint);

            c.drawBitmap(bkBitmap, centerRect.left, centerRect.top, null);
        }

        // Posting publishes the frame; the bitmap is then recycled because setBitmap owns it.
        mSurfaceHolder.unlockCanvasAndPost(c);

        if (!bm.isRecycled())
            bm.recycle();

    }

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // The registered callback drives surfaceReady, so frames sent before surfaceCreated are
        // dropped.
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setFocusable(true);

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);//圆环绘制
        ringPaint.setStyle(Paint.Style.STROKE);


        datePaint = new Paint();
        datePaint.setTextAlign(Paint.Align.LEFT);
        datePaint.setTextSize(12f);
        datePaint.setTypeface(Typeface.DEFAULT);


        clearPaint = new Paint();
        // Any rectangle drawn with this paint becomes transparent pixels.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The background decodes at a quarter of its width and height and is stretched to the view
        // later.
        options.inSampleSize = 4;

        backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.bg_circle, options);

        fullRect = new RectF();
        circleRect = new RectF();
        centerRect = new RectF();
        textBounds = new Rect();
        clipRect = new Rect();

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());


    }

    /**
     * Width of the last frame that reached a lock attempt; it is 0 until then.
     */
    public int lastBitmapWidth;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        mSurfaceHolder = holder;
        // Only the first creation paints the background here; later creations rely on the next
        // frame.
        if (firstFrame) {
            firstFrame = false;

            Canvas c = holder.lockCanvas();

            fullRect.set(0, 0, getWidth(), getHeight());
            c.drawBitmap(backgroundBitmap, null, fullRect, null);

            mSurfaceHolder.unlockCanvasAndPost(c);


        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // setBitmap drops and recycles frames until the surface is created again.
        surfaceReady = false;

    }


    /**
     * This takes effect on the next setBitmap call, where the mismatch with lastShowCircleView
     * forces three full redraws.
     */
    public void setShowCircleView(boolean showCircleView) {
        this.showCircleView = showCircleView;
    }


    /**
     * Passing -1 turns rotation off.
     */
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public void setHasGyro(boolean hasGyro) {
        this.hasGyro = hasGyro;
    }

}
