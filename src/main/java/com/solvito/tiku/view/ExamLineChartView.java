/*
 * Draws an animated line chart of scores. setData stores the scores and their per-step flags in
 * reversed order, and startDrawLine runs a background worker that turns them into pixel segments
 * and dot positions. onDraw paints whatever the worker has produced so far. The worker appends to
 * PointLineList and CircularLineList one entry at a time under the PointLineList monitor, which
 * onDraw also holds, pausing and calling postInvalidate after many additions so the chart appears
 * to grow. setData should come before startDrawLine, since the worker reads the stored map once it
 * has a measured width.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.solvito.tiku.info.CGLine;
import com.solvito.tiku.info.CGPointInfo;
import com.solvito.tiku.info.PointLineInfo;
import com.solvito.tiku.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ExamLineChartView extends View {

	private int mWidth;
	private int mHeight;
	private float mYAxisFontSize = 24;

	private int mLineColor = Color.parseColor("#00BCD4");// 线条颜色

	private int mLineNightColor = Color.parseColor("#00BCD4");// 夜间线条颜色

	private int mCircelColor = Color.parseColor("#000000");// 点的颜色

	private float mStrokeWidth = 4;
	/**
	 * Keyed by step index from 0 up to size minus one; the worker reads keys in that order and
	 * throws if one is missing.
	 */
	private HashMap<Integer, Float> mPointMap = new HashMap<Integer, Float>();
	/**
	 * Per-step flag aligned with mPointMap: 0 makes a step dashed, -1 adds an animated
	 * interpolated trace before the step, and other values draw it solid.
	 */
	private ArrayList<Integer> mArrayList = new ArrayList<Integer>();
	private int position = 0; // 当前正在做的题目
	private float mPointRadius = 14; // 大点的半径
	private float mPointRadius1 = 10; // 小点的半径

	private String mNoDataMsg = "";

	private float ScoreTaltal = 100; // 满分分数

	private int mOffset = 45; // 线距离左边起始点坐标偏移量

	private int mAverage = 5;// 分值网格平均分

	private int mSmoothDegree = 30; // 曲线插值点数

	private int mSpead = 10; // 绘制速度，每次线程中间暂停时间

	/**
	 * Segments painted as lines; the worker only appends to and clears them under this list's
	 * monitor.
	 */
	private ArrayList<PointLineInfo> PointLineList = new ArrayList<PointLineInfo>();

	/**
	 * Entries whose startX and startY are painted as dots, indexed so that position selects which
	 * one is left without an inner fill.
	 */
	private ArrayList<PointLineInfo> CircularLineList = new ArrayList<PointLineInfo>();

	/**
	 * Held for a whole worker run, so two startDrawLine calls build their lists one after the
	 * other instead of interleaving.
	 */
	private final Object mDrawLock = new Object();

	public ExamLineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ExamLineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// An UNSPECIFIED width leaves mWidth unchanged, which can be 0 and keeps the worker
		// waiting.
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
		// This white inner fill, drawn over the larger line-coloured dot, turns every dot except
		// the current one into a ring.
		mCircelColor = Color.parseColor("#FFFFFF");

		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setTextSize(mYAxisFontSize);

		// With no scores, only mNoDataMsg is drawn, centred by subtracting half its measured width
		// from the horizontal midpoint.
		if (mPointMap == null || mPointMap.size() == 0) {
			int textlenght = (int) paint.measureText(mNoDataMsg);
			canvas.drawText(mNoDataMsg, mWidth / 2 - textlenght / 2,
					mHeight / 2, paint);
		} else {

			Paint paint1 = new Paint();
			paint1.setColor(mLineColor);
			paint1.setAntiAlias(true);
			paint1.setStrokeWidth(mStrokeWidth);

			Paint paintCircel = new Paint();
			paintCircel.setColor(mLineColor);
			paintCircel.setStyle(Paint.Style.FILL);

			Paint paintCircel1 = new Paint();
			paintCircel1.setColor(mCircelColor);
			paintCircel1.setStyle(Paint.Style.FILL);
			// 绘制折线
			synchronized (PointLineList) {
			Log.v("Draw", "PointLineList.size :: " + PointLineList.size());
			for (int i = 0; i < PointLineList.size(); i++) {

				PointLineInfo pointLine = PointLineList.get(i);
				Log.v("ScoreLineChart", "pointLine :: " + pointLine.toString());

				// Segments are added from the worker thread under the lock this loop holds.
				// Redraws are requested with postInvalidate.
				if (pointLine.lineflag == 0) {

					Paint paint3 = new Paint();
					paint3.setColor(mLineColor);
					paint3.setStyle(Paint.Style.STROKE);
					paint3.setStrokeWidth(2);
					// Dash pattern of 4 pixels drawn and 6 skipped, used for steps flagged 0.
					PathEffect effects = new DashPathEffect(new float[] { 4, 6 }, 0);
					paint3.setPathEffect(effects);
					Path path = new Path();
					path.moveTo(pointLine.startX, pointLine.startY);
					path.lineTo(pointLine.stopX, pointLine.stopY);
					canvas.drawPath(path, paint3);

				} else {

					canvas.drawLine(pointLine.startX, pointLine.startY,
							pointLine.stopX, pointLine.stopY, paint1);
				}

			}

			// 绘制大小点
			for (int k = 0; k < CircularLineList.size(); k++) {

				PointLineInfo CircupointLine = CircularLineList.get(k);

				canvas.drawCircle(CircupointLine.startX,
						CircupointLine.startY, mPointRadius, paintCircel);

				// The outer dot is drawn for every entry; a negative position skips all inner
				// fills, so every dot stays solid.
				if (position >= 0) {

					if (k != position) {
						canvas.drawCircle(CircupointLine.startX,
								CircupointLine.startY, mPointRadius1,
								paintCircel1);
					}
				}
			}
			}
		}

	}

	/**
	 * 设置折线图数据
	 */
	public void setData(int ScoreTaltal,
			ArrayList<Float> chartPoint, ArrayList<Integer> ArrayList) {
		this.ScoreTaltal = ScoreTaltal;
		mPointMap.clear();
		mArrayList.clear();
		// Reverses the input: for chartPoint [a, b, c] the map becomes {0: c, 1: b, 2: a}, and the
		// flag list is reversed the same way, so it needs at least as many entries as chartPoint.
		for (int i = chartPoint.size() - 1; i >= 0; i--) {

			mPointMap.put(chartPoint.size() - i - 1, chartPoint.get(i));
			mArrayList.add(ArrayList.get(i));
		}
		// Selects the last index, which after reversal holds the first score passed in.
		position = mPointMap.size() - 1;
		this.invalidate();
	}

	/**
	 * 设置当前正在做的题目
	 */
	public void setPosition(int position) {
		this.position = position;
		this.invalidate();
	}

	/**
	 * 设置线条颜色
	 */
	public void setLineColor(int lineColor, int lineColorNight) {
		mLineColor = lineColor;
		mLineNightColor = lineColorNight;
		this.invalidate();
	}

	/**
	 * 开始绘图
	 */
	public void startDrawLine() {
		Log.v("startDrawLine", "startDrawLine :: ");
		// Each call starts a new thread; mDrawLock makes those threads run one at a time.
		new Thread(new DrawLineRunnable()).start();
	}

	class DrawLineRunnable implements Runnable {

		@Override
		public void run() {
			synchronized (mDrawLock) {
			synchronized (PointLineList) {
			PointLineList.clear();
			CircularLineList.clear();
			}

			// onMeasure runs on the UI thread; polling every 10 ms waits until it has stored a
			// width.
			while (mWidth == 0) {
				Log.v("DrawLineRunnable", "DrawLineRunnable :: " + mWidth);
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The left offset becomes a tenth of the width, e.g. 50 for a width of 500.
			mOffset = (int) (mWidth / 10.0f); // 线距离左边起始点坐标偏移量
			for (int i = 0; i < mPointMap.size(); i++) {

				if (mPointMap.get(i) == null) {
					throw new IllegalArgumentException(
							"PointMap has incomplete data!");
				}

				// Maps a score to Y: with mHeight 600 and mAverage 5, scale_unit is 100, so a
				// score of 80 out of 100 gives math_scale 0.2 and Y = 100 + 500 × 0.2 − 2 = 198,
				// while full marks give 98 and zero gives 598.
				int scale_unit = mHeight / (mAverage + 1);

				float math_scale = Math.abs(mPointMap.get(i) - ScoreTaltal)
						/ ScoreTaltal;
				float Y = scale_unit + (mHeight - scale_unit) * math_scale
						- 2;

				Log.v("mPointMap", "mathScale:: " + math_scale + ",yPoint = "
						+ Y + ",Score::" + mPointMap.get(i));

				Log.v("mWidth", "mPointMap.size() :: " + mPointMap.size()
						+ "(i+1)*1.0f : " + (i + 1) * 1.0f + "mWidth :: "
						+ mWidth);

				// A single score has no segment, so it gets only one dot at the left offset.
				if (mPointMap.size() == 1) {

					PointLineInfo CirPointLine = new PointLineInfo();

					CirPointLine.startX = mOffset;
					CirPointLine.startY = Y;

					synchronized (PointLineList) { CircularLineList.add(CirPointLine); }
					postInvalidate();
					Utils.sleep(mSpead);

				}
				// Each step i links score i−1 to score i, so index 0 only contributes through step
				// 1.
				if (i > 0) {

					float math_scaleLineStart = Math.abs(mPointMap.get(i - 1)
							- ScoreTaltal)
							/ ScoreTaltal;
					float YLineStart = scale_unit + (mHeight - scale_unit)
							* math_scaleLineStart - 2;

					float math_scaleLineEnd = Math.abs(mPointMap.get(i)
							- ScoreTaltal)
							/ ScoreTaltal;
					float YLineEnd = scale_unit + (mHeight - scale_unit)
							* math_scaleLineEnd - 2;
					PointLineInfo pointLine = new PointLineInfo();

					// Each step spans a fifth of the width: with width 500 and offset 50, step 1
					// runs from x 50 to 150 and step 2 from 150 to 250.
					pointLine.startX = i * 1.0f / 5 * mWidth - mOffset;
					pointLine.stopX = (i + 1) * 1.0f / 5 * mWidth - mOffset;
					pointLine.startY = YLineStart;
					pointLine.stopY = YLineEnd;
					synchronized (PointLineList) { CircularLineList.add(pointLine); }
					postInvalidate();
					Utils.sleep(mSpead);
					// Flag -1 animates the step by tracing CGLine.getKy at mSmoothDegree evenly
					// spaced x values before the full segment is added.
					if (mArrayList.get(i) == -1) {
						CGLine cGLine = new CGLine(new CGPointInfo(
								pointLine.startX, pointLine.startY),
								new CGPointInfo(pointLine.stopX,
										pointLine.stopY));

						PointLineInfo pointLines = null;
						Log.v("ScoreLineChart", "pointLine" + pointLine.toString());
						boolean flag = false;// 是否已记录起始点
						float kx_last = pointLine.startX;
						float ky_last = pointLine.startY;
						for (float kx = pointLine.startX; kx <= pointLine.stopX; kx = kx + (pointLine.stopX - pointLine.startX)
								/ (float) mSmoothDegree) {
							float ky = cGLine.getKy(kx);
							Log.v("ScoreLineChart", "kx = " + kx + ",ky = " + ky);
							// The flag alternates: one x value opens a piece at the previous
							// piece's end and the next closes it. Pieces therefore chain without
							// gaps, and 30 steps yield about 15 pieces, each followed by a pause.
							if (!flag) {
								pointLines = new PointLineInfo();
							}
							if (!flag) {
								pointLines.startX = kx_last;
								pointLines.startY = ky_last;
								flag = !flag;

							} else {
								pointLines.stopX = kx;
								pointLines.stopY = ky;
								kx_last = kx;
								ky_last = ky;
								synchronized (PointLineList) { PointLineList.add(pointLines); }
								postInvalidate();
								flag = !flag;
								Utils.sleep(mSpead);
							}

						}
					}
					// The full segment is added after any traced pieces, dashed for flag 0 and
					// solid otherwise.
					if (mArrayList.get(i) == 0) {
						pointLine.lineflag = 0;
					} else {
						pointLine.lineflag = -1;
					}
					synchronized (PointLineList) { PointLineList.add(pointLine); }
					// The last step also gets a dot at its end point, completing the row of dots.
					if (mPointMap.size() - 1 == i) {

						PointLineInfo CirPointLine = new PointLineInfo();

						CirPointLine.startX = pointLine.stopX;
						CirPointLine.startY = pointLine.stopY;

						synchronized (PointLineList) { CircularLineList.add(CirPointLine); }
						postInvalidate();
						Utils.sleep(mSpead);
					}
				}

			}
			}
		}

	}

}
