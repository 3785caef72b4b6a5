/*
 * Draws exam text that mixes HTML-like markup with inline images as one custom view, breaking
 * pieces into lines by their measured width. setText turns each img tag into a URL piece set off
 * by #&# separators, strips other tags and all whitespace, and splits the result into pieces. It
 * then runs the line-wrap logic without drawing to set the layout height, and invalidates. onDraw
 * runs the same wrap over freshly restored pieces and passes each finished line to draw, which
 * paints text and cached bitmaps. An image missing from the cache is fetched, scaled into its box
 * and stored, then setText runs again so the view redraws.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamTextView extends View {

	private String examString = null;
	/**
	 * The raw input is kept so that setText can be run again on it once an image finishes loading.
	 */
	private String orginexamString = null;
	private TextPaint mPaint = null;
	/**
	 * Entries in this working array are overwritten with the leftover text each time a piece
	 * wraps, so its contents change during layout.
	 */
	private String[] split = null;
	/**
	 * These are the untouched pieces, which onDraw copies back into split before each pass.
	 */
	private String[] orginsplit = null;
	private Bitmap bitmap;
	/**
	 * Maps an image URL to a bitmap already scaled to its display box; nothing in this class
	 * removes entries.
	 */
	private HashMap<String, Bitmap> hashMap = new HashMap<String, Bitmap>();
	/**
	 * Maps a URL to the rect where its cached image was last drawn; it is rebuilt on every onDraw.
	 */
	private HashMap<String, RectF> hashBitmap = null;
	private Context mContext;
	/**
	 * The declared image size is multiplied by this and scaleScreen, which init sets; until init
	 * runs both are 0, so every parsed image box is 0 by 0.
	 */
	private float scaleFace;
	private float scaleScreen;
	/** 行间距 **/
	private float spaceheight;
	/** 文字大小 **/
	private int textSize;
	/** 控件最大宽度 **/
	private float maxLength;
	/** 屏幕宽度 **/
	private float maxWidth;

	public ExamTextView(Context context) {
		super(context);
	}

	/**
	 * 自定义组合控件的内容
	 * 
	 * @param context
	 * @param attrs
	 */
	public ExamTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ExamView attributes are read by index: 0 is the colour, 1 the text size in px (default
		// 20), 2 the line gap, and 3 padding that is subtracted from the screen width to give
		// maxLength.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExamView);
		int textColor = a.getColor(0, 0xff666666);
		textSize = a.getDimensionPixelOffset(1, 20);
		float extrapadding = a.getDimension(3, 20);
		spaceheight = a.getDimension(2, 20);
		maxLength = UiUtil.getScreenWidth() - extrapadding;
		maxWidth = UiUtil.getScreenWidth();
		Resources res = getResources();
		mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(textColor);
		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(true);
		mPaint.density = res.getDisplayMetrics().density;
		a.recycle();
	}

	public ExamTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExamView);
		int textColor = a.getColor(0, 0xff666666);
		textSize = a.getDimensionPixelOffset(1, 20);
		float extrapadding = a.getDimension(3, 20);
		spaceheight = a.getDimension(2, 20);
		maxLength = UiUtil.getScreenWidth() - extrapadding;
		maxWidth = UiUtil.getScreenWidth();
		Resources res = getResources();
		mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(textColor);
		mPaint.setTextSize(textSize);
		mPaint.setAntiAlias(true);
		mPaint.density = res.getDisplayMetrics().density;
		a.recycle();
	}

	// 获取 split 字符串 对应的 位图的宽和高
	public PointF getPoint(String str) {

		// C9A689F0-3844-4348-B2CB-D7E897CC5E61.png?80|80
		PointF point = null;
		String temp1 = str;
		// Only http or https pieces count as images, and a null result tells callers the piece is
		// text. The size is read after the last "?" as width|height, so "?80|80" with a combined
		// scale of 1.5 gives 120 by 120. If maxLength is 100, the box shrinks by aspect to 100 by
		// 100.
		if (temp1.startsWith("http:") || temp1.startsWith("https:")) {
			point = new PointF();
			temp1 = temp1.substring(temp1.lastIndexOf("?") + 1, temp1.length());
			try {
				point.x = Integer.valueOf(temp1.split("\\|")[0]) * scaleFace
						* scaleScreen;
				point.y = Integer.valueOf(temp1.split("\\|")[1]) * scaleFace
						* scaleScreen;
			} catch (Exception e) {
				// When the size is missing or unparsable, a 50 by 30 dp box is used instead.
				point.x = Utils.dip2px(mContext, 50);
				point.y = Utils.dip2px(mContext, 30);
			}
			if (point.x > maxLength) {
				point.y = point.y * maxLength / point.x;
				point.x = maxLength;
			}
		}
		return point;
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 50 dp at density 2.0 gives 100.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Earlier layout passes cut wrapped text in split, so the original pieces are copied back
		// in before this pass starts.
		if (null == orginsplit) {
			split = orginsplit;
		} else {
			for (int j = 0; j < orginsplit.length; j++) {
				split[j] = orginsplit[j];
			}
		}
		if (split == null || split.length == 0) {
			return;
		}
		hashBitmap = new HashMap<String, RectF>();
		float currentHeight = 0; // 当前的高度
		float textHeight = textSize; // 当前文字的高度 初始化先是整行文字的高度
		float currentWidth = 0; // 当前行的宽度
		float currentLineHeight = 0;// 当前行的高度
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			String str = split[i];// 不含HTML标签的字符串
			if (null == getPoint(str)) { // 文字
				if (currentLineHeight < textHeight) {// 本行的高度没有文字高度大，则高度设置为文字高度
					currentLineHeight = textHeight;
				}
				// When text overflows, the part that fits ends this line. The remainder is stored
				// back into split[i], and i-- makes the loop handle it again on a fresh line.
				if (mPaint.measureText(str) + currentWidth > maxLength) {// 文字的长度+本行的长度>本行的最大长度
					int extra = getJieDuanNumber(maxLength - currentWidth, str);
					list.add(str.substring(0, extra));
					split[i] = str.substring(extra);// 分割剩下的文字放在数组
					draw(canvas, list, currentLineHeight, currentHeight,
							textHeight);
					currentHeight += spaceheight + currentLineHeight;// spaceheight行间的间隙 currentLineHeight 当前行的高度;
					currentWidth = 0;
					i--;
					list.clear();
					currentLineHeight = 0;
				} else {
					list.add(str);
					if (str.endsWith("\n")) {
						draw(canvas, list, currentLineHeight, currentHeight,
								textHeight);
						currentHeight += spaceheight + currentLineHeight;// spaceheight行间的间隙
																			// currentLineHeight 当前行的高度;
						currentWidth = 0;
						list.clear();
						currentLineHeight = 0;
					} else {
						currentWidth += mPaint.measureText(str);// 本行宽度累加
					}
				}
			} else {
				if (currentLineHeight < getPoint(str).y) {// 本行的高度没有图片高度大
					currentLineHeight = getPoint(str).y;
				}
				if (getPoint(str).x + currentWidth > maxLength) { // 图片的长度+本行的长度>本行的最大长度
					// A line holding nothing yet takes the image anyway; otherwise i-- moves the
					// image onto the next line.
					if (currentWidth < 0.1) {
						list.add(str);
					} else {
						i--;
					}
					draw(canvas, list, currentLineHeight, currentHeight,
							textHeight);
					currentHeight += spaceheight + currentLineHeight;// 加上行间距
																		// currentLineHeight
																		// 当前行的高度;
					list.clear();
					currentLineHeight = 0;
					currentWidth = 0;
				} else {
					list.add(str);
					if (str.endsWith("\n")) {
						draw(canvas, list, currentLineHeight, currentHeight,
								textHeight);
						currentHeight += spaceheight + currentLineHeight;// 加上行间距
																			// currentLineHeight
																			// 当前行的高度;
						currentWidth = 0;
						currentLineHeight = 0;
					} else {
						currentWidth += getPoint(str).x;
					}
				}

			}
		}
		// 最后一行
		if (list == null || list.size() == 0) {
			return;
		}
		draw(canvas, list, currentLineHeight, currentHeight, textHeight);
		currentHeight += spaceheight + currentLineHeight;
		return;
	}

	/**
	 * The pattern removes every whitespace character, including spaces and line breaks, so a "\n"
	 * piece marker never reaches drawText.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	private void draw(Canvas canvas, List<String> list,
			float currentLineHeight, float currentHeight, float textHeight) {

		/** 当前宽度位置 **/
		float currentWidth = 0;

		float textStartPoint;
		// In a line made taller by an image, the text baseline sits at the middle of the line plus
		// half the text height. With a line of 100 and text of 20, the baseline falls 60 below the
		// line top.
		if (currentLineHeight > textHeight) {
			textStartPoint = (currentLineHeight + textHeight) / 2 + currentHeight;// 文字的中点，
		} else {
			textStartPoint = textHeight + currentHeight;
		}

		for (int i = 0; i < list.size(); i++) { // 循环本行的文字 list
			if (null == getPoint(list.get(i))) {
				String str = replaceBlank(list.get(i));
				canvas.drawText(str, currentWidth, textStartPoint, mPaint);
				currentWidth += (int) mPaint.measureText(str);
			} else {
				if (!hashMap.containsKey(list.get(i))) { // 没有图片 则填充默认图片
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.pic_null);
				} else {
					bitmap = hashMap.get(list.get(i));
				}

				float bmWidth = getPoint(list.get(i)).x;
				float bmHeight = getPoint(list.get(i)).y;
				float bmStartPoint;
				// A shorter image is centred vertically: height 40 in a line of 100 starts 30
				// below the line top.
				if (bmHeight >= currentLineHeight) {
					bmStartPoint = currentHeight;
				} else {
					bmStartPoint = currentHeight + (currentLineHeight - bmHeight)
							/ 2;
				}
				// The rect is final so the loader callback can read its size after draw returns.
				final RectF dst = new RectF();// 图片的矩形区域，
				dst.left = currentWidth;
				dst.right = currentWidth + bmWidth;
				dst.top = bmStartPoint;
				dst.bottom = bmStartPoint + bmHeight;
				currentWidth += getPoint(list.get(i)).x;// 累计本行的宽度
				// An uncached image is not drawn in this pass; a load is started and the space
				// stays reserved.
				if (!hashMap.containsKey(list.get(i))) {
					ExamApplication.imageLoader.loadImage(list.get(i),
							Utils.optionsnull, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(
										String imageUri,
										View view,
										android.graphics.Bitmap loadedImage) {
									// The loaded bitmap is scaled to the rect size and cached
									// under its URL. setText then re-runs layout and invalidate,
									// so the next onDraw finds it in hashMap.
									if (loadedImage.getWidth() > 0
											&& loadedImage.getHeight() > 0) {
										hashMap.put(imageUri, zoomImg(
												loadedImage,
												(int) dst.width(),
												(int) dst.height()));

										setText(orginexamString);// 再次调用
									}

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
				} else {

					canvas.drawBitmap(bitmap, null, dst, mPaint);
					hashBitmap.put(list.get(i), dst);
				}

			}
		}

	}

	/**
	 * The width and height are scaled on their own, so the aspect ratio is not kept: 200 by 100
	 * resized to 100 by 100 uses factors 0.5 and 1.0. A source with zero width or height returns
	 * null.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {

		// 获得图片的宽高

		int width = bm.getWidth();
		int height = bm.getHeight();

		// 计算缩放比例

		if (width > 0 && height > 0) {

			float scaleWidth = ((float) newWidth) / width;

			float scaleHeight = ((float) newHeight) / height;

			// 取得想要缩放的matrix参数
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// 得到新的图片
			Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
					true);
			return newbm;
		} else {
			return null;
		}
	}

	public void setText(String string) {
		examString = getSources(string);
		orginexamString = string;
		examString = replaceBlank(examString);// 去掉空格
		// Blanks are removed first, so the "\n" added here survives and marks the end of a
		// paragraph. The #&# after it makes the next paragraph a separate piece.
		examString = examString.replaceAll("</p>", "\n#&#");
		examString = examString.replaceAll("<[^>]+>", "");
		// Trimming the edge separators and collapsing doubled ones keeps split from producing
		// empty pieces at those points.
		if (examString.startsWith("#&#")) {
			examString = examString.substring(3, examString.length());
		}
		if (examString.endsWith("#&#")) {
			examString = examString.substring(0, examString.length() - 3);
		}
		if (examString.contains("#&##&#")) {
			examString = examString.replace("#&##&#", "#&#");
		}
		String currentString = null; // 当前字串
		currentString = examString;
		split = currentString.split("#&#");
		orginsplit = currentString.split("#&#");
		if (split == null || split.length == 0) {
			return;
		}
		float currentHeight = 0; // 当前的高度
		float textHeight = textSize; // 文字的高度
		float currentWidth = 0; // 当前行的宽度
		float currentLineHeight = 0;// 当前行的高度
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < split.length; i++) {
			String str = split[i];// 不含HTML标签的字符串
			if (null == getPoint(str)) { // 文字
				if (currentLineHeight < textHeight) {
					currentLineHeight = textHeight;
				}
				if (mPaint.measureText(str) + currentWidth > maxLength) {// 文字的长度+本行的长度>本行的最大长度
					int extra = getJieDuanNumber(maxLength - currentWidth, str);
					split[i] = str.substring(extra);// 分割剩下的文字放在数组
					currentHeight += spaceheight + currentLineHeight;
					currentWidth = 0;
					currentLineHeight = 0;
					i--;
				} else {
					// Unlike onDraw, the last piece also closes its line here, so the height of
					// the final line is added to the total.
					if (str.endsWith("\n") || i == split.length - 1) {
						currentHeight += spaceheight + currentLineHeight;// 加上行间距
																			// currentLineHeight
																			// 当前行的高度;
						currentWidth = 0;
						currentLineHeight = 0;
					} else {
						currentWidth += mPaint.measureText(str);
					}
				}
			} else {
				if (currentLineHeight < getPoint(str).y) {
					currentLineHeight = getPoint(str).y;
				}

				if (getPoint(str).x + currentWidth > maxLength) { // 图片的长度+本行的长度>本行的最大长度
					if (currentWidth > 0.1) {
						i--;
					}
					currentHeight += spaceheight + currentLineHeight;// 加上行间距
																		// currentLineHeight
																		// 当前行的高度;
					currentLineHeight = 0;
					currentWidth = 0;

				} else {
					if (str.endsWith("\n") || i == split.length - 1) {// 取到最后
						currentHeight += spaceheight + currentLineHeight;// 加上行间距
																			// currentLineHeight
																			// 当前行的高度;
						currentLineHeight = 0;
						currentWidth = 0;
					} else {
						currentWidth += getPoint(str).x;
					}
				}

			}
		}
		// The view needs layout params from its parent before this runs. The extra 1 px covers
		// float-to-int truncation.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = (int) (currentHeight + 1);
		setLayoutParams(params);
		invalidate();
	}

	/**
	 * Returns how many leading characters fit within width f; if each character is 30 wide and f
	 * is 100, the prefix of 4 measures 120, so the result is 3. A result of 0 means not even one
	 * character fits, so the caller ends the line empty and retries.
	 */
	private int getJieDuanNumber(float f, String str) {
		int size = 0;
		for (int n = 1; n <= str.length(); n++) {
			String prefix = str.substring(0, n); // 截取前n个字符
			// 计算字符串宽度
			if (mPaint.measureText(prefix) > f) {
				size = n - 1;
				break;
			}
		}
		return size;
	}

	/**
	 * Each img tag is replaced by its URL, from the scheme up to a quote, '>' or whitespace, with
	 * quotes removed and #&# on both sides. If an exception occurs, the string is returned with
	 * the replacements made so far.
	 */
	public String getSources(String str) {

		String source = str;
		Pattern p = null;
		Matcher m = null;
		Matcher mtch1 = null;
		Matcher mtch2 = null;
		try {
			p = Pattern.compile("<\\s*img\\s+([^>]+)\\s*>");
			m = p.matcher(str);
			while (m.find()) {
				String match = m.group();
				String match1 = match;
				// The scheme is picked from each img tag, so a mix of http and https
				// images is matched per tag.
				if (match.contains("https:")) {
					mtch1 = Pattern.compile("https:\"?(.*?)(\"|>|\\s+)")
							.matcher(match);
				} else {
					mtch1 = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)")
							.matcher(match);
				}
				if (mtch1.find()) {
					match1 = mtch1.group();
					match1 = match1.replace("\"", "");
					source = source.replace(match, "#&#" + match1 + "#&#");
				}
				if (match.contains("https:")) {
					mtch2 = Pattern.compile("https:\"?(.*?)(\"|>|\\s+)")
							.matcher(match);
				} else {
					mtch2 = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)")
							.matcher(match);
				}
				if (mtch2.find()) {
					match1 = mtch1.group();
					match1 = match1.replace("\"", "");
					source = source.replace(match, "#&#" + match1 + "#&#");

				}

			}
			return source;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}

	/**
	 * This must run before setText, because it stores the context used by getPoint and setTextSize
	 * and sets both image scale factors.
	 */
	public void init(Context mainActivity) {
		mContext = mainActivity;
		scaleFace = Utils.getPicFaceSize(ConfigExam.TypeMemberSize);
		scaleScreen = Utils.getPicSizeByScreen(UiUtil
				.getScreenWidth(mainActivity));

	}

	/**
	 * 设置文字颜色
	 * 
	 * @param color
	 */
	public void setTextColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	/**
	 * 设置文字大小
	 * 
	 * @param text
	 *            dp
	 */
	public void setTextSize(final int text) {
		// The argument is in dp and is converted with the context given to init. Only invalidate
		// runs, so the height that setText set stays the same until setText runs again.
		try {
			textSize = Utils.dip2px(mContext, text);
			mPaint.setTextSize(textSize);
			invalidate();
		} catch (Exception e) {
		}

	}
}
