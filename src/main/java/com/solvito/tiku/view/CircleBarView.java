/*
 * Draws a ring progress indicator: a light full circle with a gradient-coloured arc on top that
 * grows from the top of the circle. setProgressNum stores the target angle in degrees and starts
 * CircleBarAnim. Each animation frame sets sweepAngle to a fraction of that target and asks for a
 * redraw. onDraw then paints the arc at the current sweep.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class CircleBarView extends View {
	private Paint rPaint;// 画圆弧的画笔


	private float sweepAngle = 0.0f; //设置进度
    private int progress = 0; //设置总进度
    private Paint progressPaint; //进度弧形画笔

	/**
	 * Insets the arc from the view edges so the 3.7dp stroke is not clipped at the bounds.
	 */
	private float offset = 0; // 圆弧到控件边缘的内边距
    private int[] SECTION_COLORS = { 0xFF6FCE29, 0xFFA8E953 };

	public CircleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
        // Resource colors overwrite the literal defaults, so the gradient always uses the theme's
        // start and end colors.
        SECTION_COLORS[0] = context.getResources().getColor(R.color.new_report_circel_bar_start);
        SECTION_COLORS[1] = context.getResources().getColor(R.color.new_report_circel_bar_end);
	}

	private void init(Context context,AttributeSet attrs) {

		offset = Utils.dip2px(context, 5);
		float stroke_width = Utils.dip2px(context, 3.7f);
		// 背景圆画笔
		rPaint = new Paint();
		// 设置画笔
		rPaint.setStyle(Paint.Style.STROKE);
		rPaint.setColor(Color.parseColor("#F1F1F1"));
		// 设置画笔宽度
		rPaint.setStrokeWidth(stroke_width);

		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true); //设置抗锯齿为true
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(stroke_width);

		anim = new CircleBarAnim();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The drawing rectangle is built from the canvas size on every draw, so the ring follows
		// the view's current dimensions.
		RectF rectF = new RectF(offset,offset, canvas.getWidth()-offset, canvas.getHeight()-offset);
		//绘制背景圆
		canvas.drawArc(rectF, 270, 360, false, rPaint);

		// The color stops sit at 0 and progress/360. With progress 180, the gradient reaches its
		// end color at the halfway point, matching the end of a half-circle arc.
		SweepGradient mSweepGradient = new SweepGradient(canvas.getWidth()/2,canvas.getHeight()/2,SECTION_COLORS, new float[]{0f,progress/360f});
		//旋转渐变，使其从顶部开始
		Matrix matrix = new Matrix();
		// SweepGradient starts at the 3 o'clock position, so rotating it by -90 degrees moves its
		// start to the top, where the arcs begin.
		matrix.setRotate(-90, canvas.getWidth()/2, canvas.getHeight()/2);
		mSweepGradient.setLocalMatrix(matrix);
		progressPaint.setShader(mSweepGradient);
		//设置弧形的起始位置
		canvas.drawArc(rectF, 272, sweepAngle, false, progressPaint);
	}

	/**
	 * progress is an angle in degrees (360 is a full ring), and time is the animation duration in
	 * milliseconds.
	 */
	public void setProgressNum(int progress, int time) {
		this.progress = progress;
		anim.setDuration(time);
		this.startAnimation(anim);
	}
	private CircleBarAnim anim;
	public class CircleBarAnim extends Animation{
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// interpolatedTime goes from 0 to 1, so with progress 270 the arc grows from 0 to 270
			// degrees. postInvalidate requests the redraw that shows each step.
			sweepAngle = progress * interpolatedTime;
			postInvalidate();
		}
	}
}
