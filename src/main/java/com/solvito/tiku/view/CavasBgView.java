/*
 * Draws a background grid of score labels for a chart: each Y-axis label is drawn at the left edge
 * with a dashed horizontal line just below it, spaced evenly down the view's height.
 * setScoreTaltal builds the labels from a total and then triggers a redraw. onMeasure stores the
 * exact size that onDraw uses for spacing. onDraw throws until labels exist, so setScoreTaltal
 * must run before the view is first drawn.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

public class CavasBgView extends View {
    /** Y轴的刻度字体大小 */
    private float mYAxisFontSize = 34f;

    private String mNoDataMsg = "no data";

	private HashMap<Integer, Integer> mPointMap;// 分数点
	/**
	 * Number of equal steps between the total and zero, so the axis shows mAverage + 1 labels.
	 */
	private int mAverage = 5;// 纵坐标的显示的个数 //
	private String[] mYAxis = new String[0];// Y轴的数据源 //

	private int mHeight, mWidth;// 控件的高度和宽度 //
	/** 虚线颜色 **/
	private int mLineColor;
	private int mTextColor;

	public CavasBgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mLineColor = Color.parseColor("#00BCD4");
        mTextColor = Color.parseColor("#999999");
	}

	public CavasBgView(Context context) {
		this(context, null);
	}

	public CavasBgView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Only an EXACTLY width or height is stored. A dimension in any other mode keeps its earlier
	 * field value, which starts at 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			mWidth = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			throw new IllegalArgumentException(
					"width must be EXACTLY,you should set like android:width=\"200dp\"");
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			mHeight = heightSize;
		} else if (widthMeasureSpec == MeasureSpec.AT_MOST) {
			throw new IllegalArgumentException(
					"height must be EXACTLY,you should set like android:height=\"200dp\"");
		}
        // These colors replace the ones set in the constructor, so every draw after the first
        // measure uses them.
        mLineColor = Color.parseColor("#E5E5E5");
        mTextColor = Color.parseColor("#B0B0B0");

		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An empty label array means setScoreTaltal has not been called yet.
		if (mYAxis.length == 0) {
			throw new IllegalArgumentException("X or Y items is null");
		}

        Paint axisPaint = new Paint();
        axisPaint.setTextSize(mYAxisFontSize);
        axisPaint.setColor(mTextColor);

        Paint axisPathEffect = new Paint();
        axisPathEffect.setTextSize(mYAxisFontSize);
        axisPathEffect.setColor(mLineColor);
        axisPathEffect.setStyle(Paint.Style.STROKE);
        axisPathEffect.setStrokeWidth(1);
        axisPathEffect.setPathEffect(new DashPathEffect(new float[] { 10f , 5f }, 0));



        Path path = new Path();

        int[] yPoints = new int[mYAxis.length];
		// Integer division splits the height into one band per label; for example, 600 px with 6
		// labels gives 100 px bands.
		int yInterval = mHeight / mYAxis.length;
		axisPaint.getFontMetrics();

		Log.e("wing", mHeight+"");
		for (int i = 0; i < mYAxis.length; i++) {
			// Label i has its baseline 10 px above the bottom of band i, so with 100 px bands the
			// first label sits at y = 90.
			canvas.drawText(mYAxis[i], 0, (i) * yInterval + yInterval - 10, axisPaint);
            yPoints[i] = (int) (mYAxisFontSize + i * yInterval);
            Log.v("canvas","mYAxis[i] :: "+mYAxis[i]);

			// The dashed line lies 2 px above each band's bottom, just under its label. The path
			// keeps every earlier segment, so each drawPath call also redraws the lines already
			// added.
			path.moveTo(0, (i) * yInterval + yInterval - 2);
			path.lineTo(mWidth,(i) * yInterval + yInterval - 2);
			canvas.drawPath(path, axisPathEffect);
		}
	}


    /** 设置总分 **/
    public void setScoreTaltal(int ScoreTaltal) {
        // Labels run from the total down to zero using integer division. A total of 100 gives 100,
        // 80, 60, 40, 20, 0; a total of 7 gives 7, 6, 5, 3, 2, 0.
        String[] mYAxisCache = new String[mAverage + 1];
        for (int i = 0; i <= mAverage; i++) {
            mYAxisCache[i] = ScoreTaltal - ScoreTaltal*i/mAverage + "";
        }
        mYAxis = mYAxisCache;
        invalidate();
    }
    public void doNothing() {

    }

}
