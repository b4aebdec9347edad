/*
 * Draws a bar chart: evenly spaced horizontal grid lines, a unit caption and two scale labels (the
 * maximum and its half) left of the grid, a filled strip along the bottom, category labels in that
 * strip, and one bar per value colored by the quarter band of the maximum it falls in. setData
 * stores the values and rounds the maximum up to the next thousand. The first onDraw captures the
 * view size, builds the grid, then lays out bars, labels and two arrow paths and starts the rise
 * animation. Bar layout reads gridLines, so the grid must be built before computeBarLayout runs.
 */
package com.dalrira.android.moving.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.R;

@SuppressLint("DrawAllocation")
public class HistogramView extends View {

	private final String TAG = "HistogramView";
	//测量视图尺寸
	private int viewWidth, viewHeight;
	private int strokeWidth = 2;//表格边框像素
	private float barWidth = 40;//Bar元素的宽度
	private float gap = 4;//表格元素线与线之间的间距
	private String[] labels = null;//设置label文字
	private float barSpacing = 0;//BarView之间间距
	private int bottomMargin = 28;//label到View底边的距离
	/**
	 * Fractions of the horizontal span between the first and last bar centers; entry i moves label
	 * i to label i+1. Null or a single entry means even spacing.
	 */
	private float[] ratios = null;//屏幕宽度占比
	private int leftMargin = 22;//图表开始位置
	private int sideMargin = 30;//图表左右两边的边距
	private float[][] barRects;//描述每一个BarView边界的坐标
	private float[][] labelPositions;//每个label的坐标位置
	/**
	 * Current top edge y of each bar as drawn; computeBarLayout sets every entry to the bottom
	 * line, so bars start with zero height.
	 */
	float[] barBottoms;//柱状图的底边Y
	private int gridColor = 0xffe8e8e8;//网格颜色
	private int labelColor = Color.WHITE;//设置label颜色
	private int baseColor = 0xfff24d0d;//柱状图填充颜色
	private int textColor = 0xfff54f13;//文字颜色
	private int textSize = 8;//表格文字大小
	/**
	 * A multiple of 1000 and at least 1000 once setData has run, so the axis labels come out in
	 * whole or half K units.
	 */
	private long maxValue = 0;//纵轴最大值
	private long minValue = 0;//纵轴最小值
	private float[][] gridLines;//网格线坐标
	private long[] values = null;//传入的的原始数据项
	private Context context = null;
	private Paint axisTextPaint = null;  //网格上文字展示的paint
	private Paint labelPaint = null;//底边下Label展示的Paint
	private Paint gridPaint = null;//网格上横线paint
	private Paint barPaint = null;//为一条条矩形paint
	private Path leftArrowPath;
	private Path rightArrowPath;
	private ValueAnimator barAnimator;//当前的升起动画

	public HistogramView(Context context) {
		super(context);
		setContextAndLayout(context);
	}

	//保存context，将dp尺寸换算为像素并初始化画笔
	public void setContextAndLayout(Context context) {
		this.context = context;
		// Converts the values currently held in these fields from dp to pixels in place, so the
		// fields hold pixels afterwards; strokeWidth is not converted.
		gap = SDKUtils.dpToPx(context, gap);//用dip转pix
		leftMargin = SDKUtils.dpToPx(context, leftMargin);
		textSize = SDKUtils.dpToPx(context, textSize);
		bottomMargin = SDKUtils.dpToPx(context,bottomMargin);
		sideMargin = SDKUtils.dpToPx(context, sideMargin);
		barWidth = SDKUtils.dpToPx(context,barWidth);
		initPaints();
		// viewWidth and viewHeight are only set by onDraw, so during construction this is skipped
		// and the grid is built on first draw.
		if(viewWidth != 0 && viewHeight != 0){
			buildGridLines(viewWidth, viewHeight);
		}
	}

	public void setBarWidth(int barWidth){
		// Takes dp and relies on context being set by setContextAndLayout; bar positions are only
		// recomputed by setData or the first draw.
		this.barWidth = SDKUtils.dpToPx(context, barWidth);
	}

	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContextAndLayout(context);
	}

	public HistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setContextAndLayout(context);
	}

	/**获取传入的数据
	 * @param ratios 占比
	 * */
	public void setData(long[] values, String[] labels, float[] ratios) {
		if (values != null) {
			this.labels = labels;
			this.ratios = ratios;
			// Both start at 0, so with only negative values tempMax stays 0.
			long tempMax = 0,tempMin = 0;
			for(int i = 0; i < values.length; i++){
				if(tempMax < values[i]){
					tempMax = values[i];
				}
				if(tempMin > values[i]){
					tempMin = values[i];
				}
			}
			this.values = values;
			// Rounds up to the next whole thousand even when already a multiple: 2500 gives 3000,
			// 3000 gives 4000, 0 gives 1000. maxValue - minValue is therefore never zero, which
			// keeps the bar height division defined.
			this.maxValue = (tempMax/1000 + 1)*1000;
			this.minValue = 0;
			// Before the first draw the layout is left to onDraw, which calls computeBarLayout
			// itself.
			if(viewWidth > 0 && viewHeight > 0){
				computeBarLayout(viewWidth, viewHeight);
			}
		}
	}

	private void initPaints() {
		//网格线
		gridPaint = new Paint();
		gridPaint.setColor(gridColor);
		gridPaint.setStrokeWidth(strokeWidth);
		//网格上文字
		axisTextPaint = new Paint();
		axisTextPaint.setColor(textColor);
		axisTextPaint.setAntiAlias(true);
		axisTextPaint.setTextSize(textSize);
		//底边下Label
		labelPaint = new Paint();
		labelPaint.setColor(labelColor);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextSize(SDKUtils.dpToPx(context,10));
		//柱状图画笔
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		barPaint.setColor(baseColor);
		barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	//生成网格线
	private void buildGridLines(int mWidth, int mHeight) {
		// Fits as many line-plus-gap steps as possible above the bottom strip. Example: height
		// 300, bottom margin 28 px, gap 4 px, stroke 2: 272 / 6 gives 45 lines.
		int num = (int) ((mHeight - bottomMargin)/(gap + strokeWidth));
		// Leftover space goes above the first line: 272 - 45 * 6 = 2, so lines sit at y = 2, 8,
		// ... 266 and gridLines[0] is the top one.
		float y = (mHeight - bottomMargin) - (num)*(gap + strokeWidth);//求起始线高度Y
		gridLines = new float[num][4];
		int i;
		for(i = 0 ;i < num; i ++) {
			gridLines[i] = new float[]{leftMargin,y,mWidth - leftMargin,y};
			y += gap + strokeWidth;
		}
	}

	private void computeLabelPositions(int mWidth, int mHeight) {
		if (labels != null) {
			labelPositions = new float[labels.length][2];
			float textWidth;
			float labelX = sideMargin + barWidth/2;
			// Even step splits the span between first and last bar centers into labels.length - 1
			// parts, e.g. width 400, side 30, bar 40, five labels: 300 / 4 = 75. With one label
			// the step is never added, since the loop only advances before the last label.
			float barIntervel = 0;
			//ratios为空时等分
			if (ratios == null || ratios.length == 1) {
				//每个bar之间的距离
				barIntervel = (mWidth - 2 * sideMargin - barWidth)/(labels.length - 1);
			}
			for (int i = 0; i < labels.length; i++) {
				//居中显示--将文字宽度的一半减去，让文字的中点对准bar正中心(labelX)
				textWidth = labelPaint.measureText(labels[i]);
				// y is a fixed 10 dp above the view's bottom edge, inside the bottom strip.
				labelPositions[i] = new float[]{
						labelX - textWidth / 2,
						mHeight - SDKUtils.dpToPx(context,10)
				};
				if (i < labels.length - 1) {
					if (ratios != null && ratios.length != 1) {
						// Each step is ratios[i] of the same span, so ratios needs at least
						// labels.length - 1 entries.
						labelX += ratios[i] * (mWidth - 2 * sideMargin - barWidth);
					} else {
						labelX += barIntervel;
					}
				}
			}
		}
	}

	private void computeBarLayout(int mWidth, int mHeight){
		if (values != null) {
			barRects = new float[values.length][4];
			barBottoms = new float[values.length];
			// Places the first bar's left edge at sideMargin and the last bar's right edge at
			// width - sideMargin. Example: width 400, side 30, five bars of 40: (400 - 60 - 200) /
			// 4 = 35.
			barSpacing = values.length > 1 ? (mWidth - 2 * sideMargin - values.length * barWidth)/(values.length - 1) : 0;//要放下每一个柱状图，所以减去BarWidth值
			float barBottom;
			//最上一条网格线到底边的高度
			barBottom = mHeight - bottomMargin - gridLines[0][1];
			for(int i = 0; i < values.length; i++){
				barBottoms[i] = mHeight - bottomMargin;
				barRects[i] = new float[] {
						sideMargin + i*(barWidth + barSpacing),
						gridLines[0][1] + barBottom -
								barBottom*(values[i] - minValue)*1.0f/(maxValue - minValue),
						sideMargin + i*(barWidth + barSpacing) + barWidth,
						mHeight - bottomMargin};
			}
			computeLabelPositions(mWidth, mHeight);
			// Two triangles 22 dp wide and 4 dp tall with bases on the bottom line under the first
			// and last bar centers; these use viewWidth and viewHeight rather than the method
			// arguments.
			float leftPointX = sideMargin + barWidth/2 - SDKUtils.dpToPx(context,11);//以第一个bar的中点为轴
			float rightPointX = viewWidth - sideMargin - barWidth/2 + SDKUtils.dpToPx(context,11);
			float pointY = viewHeight - bottomMargin;
			leftArrowPath = new Path();
			leftArrowPath
					.moveTo(leftPointX , pointY);
			leftArrowPath.lineTo(sideMargin + barWidth/2
					, pointY - SDKUtils.dpToPx(context,4));
			leftArrowPath.lineTo(sideMargin + barWidth/2 + SDKUtils.dpToPx(context,11)
					, pointY);
			rightArrowPath = new Path();
			rightArrowPath
					.moveTo(rightPointX, pointY);
			rightArrowPath.lineTo(viewWidth - sideMargin - barWidth/2
					, pointY - SDKUtils.dpToPx(context,4));
			rightArrowPath.lineTo(viewWidth - sideMargin - barWidth/2 - SDKUtils.dpToPx(context,11)
					, pointY);
			// Restarts the rise each time layout is computed: on the first draw and on every
			// setData after it.
			startAnimation();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//获取视图宽高度
		if(viewWidth == 0 || viewHeight == 0){
			// Dimensions are captured once; later size changes don't rebuild the grid or bars.
			viewWidth = this.getWidth();
			viewHeight = this.getHeight();
			buildGridLines(this.getWidth(), this.getHeight());
			computeBarLayout(viewWidth, viewHeight);
		}
		//画网格和文字
		canvas.save();
		// The scale labels read gridLines[0] and gridLines[mLength / 2], so the view needs enough
		// height for at least one grid line.
		int mLength = gridLines.length;
		for (int i = 0 ;i < mLength; i ++) {
			canvas.drawLine(
					gridLines[i][0],
					gridLines[i][1],
					gridLines[i][2],
					gridLines[i][3],
					gridPaint);
		}
		//画纵轴单位文字
		String gramStr = context.getString(R.string.trend_chart_left_text_step);
		float gramStrWidth = axisTextPaint.measureText(gramStr);
		// Text is right-aligned to the grid's left edge by subtracting its measured width.
		canvas.drawText(gramStr,
				leftMargin - gramStrWidth,
				viewHeight - bottomMargin - SDKUtils.dpToPx(context,6),
				axisTextPaint);
		//画maxValue值
		String maxValueStr;
		maxValueStr = (maxValue/1000) + "K";
		float maxValueStrWidth = axisTextPaint.measureText(maxValueStr);
		// Baseline is one text size below the top line, so the label hangs just under it.
		canvas.drawText(maxValueStr,
				leftMargin - maxValueStrWidth,
				gridLines[0][1] + textSize,
				axisTextPaint);
		//在最上一条网格线左侧画刻度线
		canvas.drawLine(
				gridLines[0][0]- SDKUtils.dpToPx(context,18),
				gridLines[0][1],
				gridLines[0][0],
				gridLines[0][3],
				gridPaint);
		//画max value的半值
		String halfMaxValueStr;
		// maxValue is a whole number of thousands, so its half ends in .0 or .5 thousand: 3000
		// gives "1.5K", 4000 gives "2K".
		if((maxValue/1000)%2 == 0){
			halfMaxValueStr = maxValue/1000/2 + "K";
		}else{
			halfMaxValueStr = maxValue/1000/2 + ".5K";
		}
		float halfMaxValueStrWidth = axisTextPaint.measureText(halfMaxValueStr);
		// Sits on the middle line by index (22 of 45 in the earlier example, y = 134), close to
		// where a half-maximum bar tops out (137).
		canvas.drawText(halfMaxValueStr,
				leftMargin - halfMaxValueStrWidth,
				gridLines[mLength/2][1] + textSize,
				axisTextPaint);
		canvas.drawLine(
				gridLines[mLength/2][0]- SDKUtils.dpToPx(context,18),
				gridLines[mLength/2][1],
				gridLines[mLength/2][0],
				gridLines[mLength/2][3],
				gridPaint);
		//绘制bottom Rectangle
		canvas.drawRect(0,
				viewHeight - bottomMargin,
				viewWidth,
				viewHeight,
				barPaint);
		//绘制Labels
		if(labels != null){
			int labelsLength = labels.length;
			for (int i = 0; i < labelsLength; i++) {
				if (labels[i] != null) {
					canvas.drawText(
							labels[i],
							labelPositions[i][0],
							labelPositions[i][1],
							labelPaint);
				}
			}
		}
		// barPaint is recolored per bar and reset to baseColor afterwards, because the bottom
		// strip is drawn with the same paint before the bars on the next frame.
		if(barBottoms != null){
			int mBottoms = barBottoms.length;
			for (int i = 0 ; i < mBottoms; i++) {
				//按数值区间设置柱状图颜色
				long rangeStart = maxValue*3/4;
				long rangeEnd = maxValue/4;
				if(values[i] > rangeStart){
					barPaint.setColor(0xffba3300);
				}else if(values[i] > rangeEnd){
					barPaint.setColor(0xfffb9300);
				}else{
					barPaint.setColor(0xfffec400);
				}
				// Spans from the animated top in barBottoms down to the fixed bottom line.
				canvas.drawRect(barRects[i][0],//左顶点x坐标
						barBottoms[i],//左顶点y坐标
						barRects[i][2],//右底角x坐标
						barRects[i][3],//右底角y坐标
						barPaint);
			}
		}
		//恢复底色
		barPaint.setColor(baseColor);
		canvas.restore();
	}

	//柱状图从底边升起的动画
	private void startAnimation() {
		// Local arrays: each bar's start value is its bottom y and its end value its final top y.
		float[] barBottoms = new float[barRects.length];
		float[] barTops = new float[barRects.length];
		for(int i = 0; i < barRects.length; i++){
			barBottoms[i] = barRects[i][3];//bar下端线为底值
			barTops[i] = barRects[i][1];//bar上端线为顶值
		}
		// Cancels any running rise so two animators don't drive the bars at once.
		if (barAnimator != null) {
			barAnimator.cancel();
		}
		ValueAnimator valueAnimator = ValueAnimator.ofObject(
				new FloatArrayEvaluator(),barBottoms,barTops);
		barAnimator = valueAnimator;
		// The listener gets this view; each frame is an array of interpolated top y values, one
		// per bar, over 1000 ms.
		valueAnimator.addUpdateListener(new HistogramAnimUpdateListener(this));
		valueAnimator.setDuration(1000);
		valueAnimator.start();
	}

	/**
	 * Interpolates element by element into a new array per frame; length follows endValue, so
	 * startValue must be at least as long. Example: fraction 0.5 from 272 to 137 gives 204.5.
	 */
	private class FloatArrayEvaluator
			implements TypeEvaluator<float[]>
	{

		@Override
		public float[] evaluate(float fraction, float[] startValue, float[] endValue) {
			return interpolate(fraction,startValue,endValue);
		}

		public float[] interpolate(float fraction, float[] startValue, float[] endValue ) {
			float[] newValue = new float[endValue.length];
			for ( int i = 0 ; i < endValue.length; i++) {
				newValue[i] = startValue[i] + (endValue[i] - startValue[i] ) * fraction;
			}
			return newValue;
		}
	}

}
