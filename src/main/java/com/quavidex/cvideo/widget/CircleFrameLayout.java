/*
 * A FrameLayout that paints a filled white circle behind its children. onSizeChanged stores half
 * the height as the radius, and onDraw draws the circle before FrameLayout's own drawing.
 */
package com.quavidex.cvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quavidex.videoprocess.R;

public class CircleFrameLayout extends FrameLayout {

    public int radius;

    public Context context;
    public Paint circlePaint;

    public CircleFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public CircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(ContextCompat.getColor(this.context,R.color.color_white));
        // FrameLayout skips onDraw by default, so without this the circle would never be painted.
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = canvas.save();
        // The centre lands at (h/2, h/2), so in a 100x60 view the 30 px circle touches the left
        // edge instead of sitting centred.
        canvas.translate(radius,radius);
        canvas.drawCircle(0,0,radius,circlePaint);
        canvas.restoreToCount(count);
        super.onDraw(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getChildCount();
        radius = h/2;
    }
}
