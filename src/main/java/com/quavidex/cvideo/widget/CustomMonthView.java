package com.quavidex.cvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.widget.calendar.CalendarDate;

import com.haibin.calendarview.MonthView;

//自定义显示到月视图
public class CustomMonthView extends MonthView {

    public final Paint fillPaint = new Paint();
    public final Paint dotPaint;//绘制小圆点的画笔
    public int dotOffset;//小圆点偏移,px
    public float dotRadius;

    public int circleRadius;//选中圆半径

    public CustomMonthView(Context context) {
        super(context);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFEAEAEA);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(0xFFFF4D4D);

        mCurMonthTextPaint.setFakeBoldText(false);
        mOtherMonthTextPaint.setFakeBoldText(false);
        mSchemeTextPaint.setFakeBoldText(false);
        mSelectTextPaint.setFakeBoldText(false);

        // Converts 2 dp to px with rounding, e.g. density 2.75 gives 5.5 + 0.5 = 6 px.
        dotOffset = (int) (2 * getContext().getResources().getDisplayMetrics().density + 0.5f);
        // Cast to int before it is stored, so the radius is always a whole pixel count.
        dotRadius = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPreviewHook() {
        // Integer division runs first, so the remainder is dropped: a minimum of 110 gives 110 /
        // 11 * 5 = 50, just under half.
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme) {
        // The halves are integer halves, so with odd sizes the centre sits half a pixel up and to
        // the left.
        float cx = x + mItemWidth / 2;
        float cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, circleRadius, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawScheme(Canvas canvas, CalendarDate calendar, int x, int y) {
        float cx = x + mItemWidth / 2;
        // The dot is placed dotOffset below the day's bottom rather than inside the day.
        float cy = y + mItemHeight + dotOffset;
        canvas.drawCircle(cx, cy, dotRadius, dotPaint);// 底部日期下方小圆点
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = y + mItemHeight;

        if (hasScheme) {
            float cy1 = top + dotOffset;
            canvas.drawCircle(cx, cy1, dotRadius, dotPaint);// 有标记时的小圆点
        }
        // Colours are reset on every call, because the other-month paint changes with each date.
        mCurMonthTextPaint.setColor(0xFF585858);//默认
        mCurDayTextPaint.setColor(0xFF489EFF);//本日
        if (calendar.isCurrentMonth()) {
            mOtherMonthTextPaint.setColor(0xFF585858);//本月
        } else {
            mOtherMonthTextPaint.setColor(0xFFB1B1B1);//非本月
        }


        // The selected state uses the select paint no matter the date; otherwise the current day
        // takes precedence over the month check.
        if (isSelected) {//选中状态
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + y,
                    mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    mTextBaseLine + y,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
