/*
 * Draws a line chart: labels spaced evenly along a horizontal axis, and data values as points
 * joined by a path, each with its number above it. The setters replace the lists and call
 * invalidate, and onDraw works out every position again from the current size on each draw. Labels
 * and points share one x spacing, based on the longer of the two lists.
 */
package com.talsalia.guangdwk.UI.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 折线图: 底部为日期文字, 折线为每日数据
 */
public class LineView extends View {

    private ArrayList<String> mBottomTextList = new ArrayList<String>();
    private ArrayList<Integer> mDataList = new ArrayList<Integer>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Pixels per dp, used to scale text size, stroke widths, padding and the default height.
     */
    private final float mDensity;

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(11 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mAxisPaint.setColor(Color.LTGRAY);
        mAxisPaint.setStrokeWidth(mDensity);
        mLinePaint.setColor(0xFFFF6600);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    public void setBottomTextList(ArrayList<String> bottomTextList) {
        // The list is kept, not copied; changes made to it later show only after the next
        // invalidate.
        mBottomTextList = bottomTextList;
        invalidate();
    }

    public void setDataList(ArrayList<Integer> dataList) {
        mDataList = dataList;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 150 dp of height, which the parent's spec can override or cap; the width is
        // whatever the parent offers.
        int height = resolveSize((int) (150 * mDensity), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The two lists may differ in length; the larger count sets the spacing so every label and
        // point fits.
        int count = Math.max(mBottomTextList.size(), mDataList.size());
        if (count == 0) {
            return;
        }
        float padding = 16 * mDensity;
        float textHeight = mTextPaint.getTextSize();
        float left = getPaddingLeft() + padding;
        float right = getWidth() - getPaddingRight() - padding;
        float top = getPaddingTop() + padding + textHeight;
        float axisY = getHeight() - getPaddingBottom() - padding - textHeight;
        // With one item the step is 0 and it sits at the left edge; e.g. 7 items across 600 px
        // give a step of 100 px.
        float step = count > 1 ? (right - left) / (count - 1) : 0;

        // 横轴和底部文字
        canvas.drawLine(left, axisY, right, axisY, mAxisPaint);
        for (int i = 0; i < mBottomTextList.size(); i++) {
            canvas.drawText(mBottomTextList.get(i), left + step * i, axisY + padding / 2 + textHeight, mTextPaint);
        }

        // 折线, 最大值画在顶部
        int max = 0;
        for (int value : mDataList) {
            if (value > max) {
                max = value;
            }
        }
        mPath.reset();
        for (int i = 0; i < mDataList.size(); i++) {
            int value = mDataList.get(i);
            float x = left + step * i;
            // Each value is scaled against the maximum so the largest reaches top; e.g. with max
            // 40, axisY 300 and top 100, a value of 10 lands at 300 - 200 * 10 / 40 = 250. When no
            // value is above 0, every point stays on the axis.
            float y = max > 0 ? axisY - (axisY - top) * value / max : axisY;
            // The first point starts the path and each later one extends it, so the line joins
            // points in list order.
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
            canvas.drawCircle(x, y, 3 * mDensity, mAxisPaint);
            canvas.drawText(String.valueOf(value), x, y - padding / 2, mTextPaint);
        }
        // The path is drawn after the loop, so the line lies over the circles and value labels.
        canvas.drawPath(mPath, mLinePaint);
    }
}
