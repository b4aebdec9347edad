/*
 * Draws a picker wheel as a ViewGroup that reuses a fixed pool of TextViews, placing each on a
 * virtual half cylinder: each view is rotated about the X axis, moved radius·sin(angle) from the
 * center, and shrunk and faded with distance. Touches go to a GestureDetector, and scroll deltas
 * reach applyScrollDelta, which keeps the sub-item remainder in scrollOffset and turns whole
 * arcPerItem steps into moveToIndex calls. Those calls refresh the pool texts and notify
 * listeners. On release, snapToItem starts the Scroller and posts MSG_FLING to scrollHandler.
 * setVisibleItemCount creates the pool and must run before setAdapter or any index change, since
 * updateItemTexts reads itemViews.
 */
package com.dalrira.android.common.view.wheel3dview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.common.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Wheel3DView extends ViewGroup {
	private static final String TAG = "Wheel3DView";
	private static final float HALF_ANGLE = 90.0f;
	private static final float FULL_ANGLE = 180.0f;
	private static final int DEFAULT_ITEM_SIZE = 20;
	private static final int DEFAULT_LINE_COLOR = 0xff5d5d5d;
	private static final int DEFAULT_PADDING = 15;
	private static final int BLACK_COLOR = 0xff000000;
	private static final int DEFAULT_SHADOW_SIZE = 22;
	private static final int DEFAULT_LINE_SPACING = 30;
	private static final int DEFAULT_HIGHLIGHT_COLOR = 0xff3d3d3d;
	private static final int DEFAULT_ITEM_PADDING = 70;
	private static final int DEFAULT_BACKGROUND_COLOR = 0xffe0e0e0;
	private final float LINE_SPACING_RATIO = 1.2f;
	private final int SCROLL_STATE_IDLE = 0;
	private final int SCROLL_STATE_DRAGGING = 1;
	/**
	 * Used as 1 - sqrt(coeff·|angle in degrees|) for scaleX: 22.5° gives 1 - sqrt(0.004225) =
	 * 0.935 and 90° gives 0.87.
	 */
	private final double FADE_COEFF_NEAR = 0.00018777777777777776;
	/**
	 * The same curve sets the alpha of off-center items: 22.5° gives 1 - sqrt(0.2025) = 0.55 and
	 * 90° gives 0.1.
	 */
	private final double FADE_COEFF_FAR = 0.009000000000000001;
	private static final float SCROLL_DISTANCE_LIMIT = 450.0f;
	private static final int SCROLL_DURATION_LONG = 500;
	private static final int SCROLL_DURATION_SHORT = 200;

	private static final int MSG_FLING = 1;

	private static final int DEFAULT_HORIZONTAL_PADDING = 15;
	private static final int DEFAULT_VERTICAL_PADDING = 10;
	private static final int DEFAULT_VISIBLE_ITEMS = 8;
	private static final int DEFAULT_ITEM_SPACING = 10;
	private static final int LABEL_MARGIN = 8;
	private static final int MIN_ITEM_HEIGHT = 12;
	private static final int DEFAULT_TEXT_SIZE = 20;
	private static final int LABEL_TEXT_SIZE = 12;
    
	private boolean scrollingUp;
	private GradientDrawable topShadow;
	private GradientDrawable bottomShadow;
	
	/**
	 * Pixels of scroll equal to one item step; applyScrollDelta divides scrollOffset by it and
	 * snapToItem aligns to its multiples.
	 */
	float arcPerItem;
	private float halfArcPerItem;
	private float circumference;
	private float halfCircumference;
	private float anglePerItem;
	private float halfAnglePerItem;
	private float radius;
	private float visibleChord;
	/**
	 * Pixels scrolled beyond currentIndex that have not yet become a whole item step; positive
	 * values move toward lower indices and turn slots downward.
	 */
	private float scrollOffset;
	int itemDensity = 2;
	
	private GestureDetector gestureDetector;
	boolean dragging;
	Scroller scroller;
	int flingOffset;
	
	/**
	 * When true, indices wrap modulo the item count in getItemText, moveToIndex and
	 * applyScrollDelta; when false they clamp or give null.
	 */
	boolean cyclic = true;
	
	/**
	 * heightDirty marks measuredHeight stale; computeContentHeight refills the cache and clears
	 * the flag, while setAdapter and setVisibleItemCount set it.
	 */
	boolean heightDirty = true;
	int measuredHeight = 0;
	/**
	 * Distance in dp between the two divider lines, converted with dpToPx in layoutDividers.
	 */
	private int dividerGap = 42;
	private static final int[] SHADOW_GRADIENT_COLORS = new int[] {0xcfffffff, 0xcfffffff};
	private static final int DEFAULT_TEXT_COLOR = 0xff087bff;
	private static final int DEFAULT_SELECTED_COLOR = 0xff03a4ed;
	private static final int DEFAULT_SHADOW_TINT = 0xffc9c9c9;
	private static final int DIVIDER_COLOR = 0xffd1d1d1;
	private int textSize = DEFAULT_ITEM_SIZE;
	private int textColor = DEFAULT_TEXT_COLOR;
	private Typeface typeface;
	private String label;

	/**
	 * Pool slot that shows currentIndex, set to visibleItemCount / 2: slot 4 of 8 or slot 3 of 7.
	 */
	private int centerOffset;
	private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);
	
	public static int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 42 dp at density 2.75 is 115.5, and adding 0.5 then
		// truncating gives 116.
		return (int) (dp * density + 0.5f);
	}

	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init(Context context) {
		this.context = context;

		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press enabled, GestureDetector stops reporting scrolls once a hold becomes a
		// long press; disabling it keeps slow drags scrolling.
		gestureDetector.setIsLongpressEnabled(false);

		// Default easing for snaps; setInterpolator replaces this Scroller with a new one.
		scroller = new Scroller(context, new DecelerateInterpolator(1.0f));
	}

	private WheelAdapter adapter = null;
	private int currentIndex = 0;
	private int pendingIndex = 0;
	private int lastIndex = 0;
	private int visibleItemCount = 8;
	boolean fastScroll = false;
	private float scrollSpeed = 1.0F;
	private List<OnIndexChangeListener> scrollListeners = new LinkedList<OnIndexChangeListener>();
	private List<OnScrollStateListener> stateListeners = new LinkedList<OnScrollStateListener>();
	private TextView[] itemViews = null;
	private TextView labelView = null;
	private View topDivider = null;
	private View bottomDivider = null;
	/**
	 * Dividers and label are positioned only while these flags are set, so anything that moves
	 * them must set the flag and request layout.
	 */
	private boolean dividerLayoutPending = true;
	private boolean labelLayoutPending = true;
	/**
	 * Cleared when the measured size or the visible item count changes; updateGeometry recomputes
	 * radius and angles only then.
	 */
	private boolean geometryValid = false;
	protected Context context;
	long lastFlingTime = 0;
	/**
	 * Bounds from the latest onLayout, handed on to layoutChildren.
	 */
	int layoutLeft = 0;
	int layoutTop = 0;
	int layoutRight = 0;
	int layoutBottom = 0;

	public Wheel3DView(Context context) {
		super(context);
		init(context);
	}

	public Wheel3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Wheel3DView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Forces computeContentHeight to sum child heights again on the next measure;
		// updateItemTexts needs the pool that setVisibleItemCount creates.
		heightDirty = true;
		updateItemTexts();
		requestLayout();
	}

	public void setInterpolator(Interpolator interpolator) {
		// Ends any running animation on the current Scroller, which is then dropped, so a snap in
		// progress does not carry over to the new one.
		scroller.forceFinished(true);
		scroller = new Scroller(getContext(), interpolator);
	}

	public int getVisibleItemCount() {
		return visibleItemCount;
	}

	public void setVisibleItemCount(int count) {
		visibleItemCount = count;
		// Old pool views are detached before a new array is built, so repeated calls do not stack
		// children.
		if (itemViews != null) {
			for (TextView itemView : itemViews) {
				removeView(itemView);
			}
			itemViews = null;
		}
		if (itemViews == null) {
			itemViews = new TextView[visibleItemCount];
		}
		for (int i = 0; i < itemViews.length; i++) {
			itemViews[i] = new TextView(context);
			itemViews[i].setText("" + i);
			// Unit 1 is TypedValue.COMPLEX_UNIT_SP, so textSize is in sp; the index text is a
			// placeholder that updateItemTexts replaces below.
			itemViews[i].setTextSize(1, textSize);
			addView(itemViews[i], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		centerOffset = visibleItemCount / 2;
		heightDirty = true;
		// anglePerItem depends on the count, so the geometry must be recomputed at the next
		// layout.
		geometryValid = false;
		updateItemTexts();
		requestLayout();
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize2(int textSize) {
		this.textSize = textSize;
		// Only existing pool views are resized; setVisibleItemCount reads textSize when it builds
		// a new pool, so new views also get it.
		if (itemViews != null && itemViews.length != 0) {
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i].setTextSize(1, this.textSize);
			}
			requestLayout();
		}
	}

	public void setDividerGap(int gap) {
		this.dividerGap = gap;
		requestLayout();
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface2(Typeface typeface) {
		this.typeface = typeface;
		if (itemViews != null) {
			for (int i = 0; i < itemViews.length; i++) {
				itemViews[i].setTypeface(this.typeface);
			}
		}
		if (labelView != null) {
			labelView.setTypeface(this.typeface);
		}
		requestLayout();
	}

	public int getItemDensity() {
		return itemDensity;
	}

	public void setItemDensity(int density) {
		// Clamped to 1..3: zero or negative values become 1, and 5 becomes 3.
		if (density <= 0) {
			density = 1;
		} else if(density > 3) {
			density = 3;
		}
		itemDensity = density;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		// Rebuilds the label view whenever no label was set yet or the text differs; the new view
		// takes the current typeface, text colour and a 12 sp size, replacing anything set by
		// setLabelTextSize or setLabelTextColor.
		if (this.label == null || !this.label.equals(label)) {
			this.label = label;
			if (labelView != null) {
				removeView(labelView);
			}
			labelView = new TextView(context);
			labelView.setText(this.label);
			labelView.setTypeface(typeface);
			labelView.setTextColor(textColor);
			labelView.setTextSize(1, LABEL_TEXT_SIZE);
			addView(labelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			labelLayoutPending = true;
			requestLayout();
		}
	}

	public void invalidateLabel() {
		labelLayoutPending = true;
		requestLayout();
	}

	public void setLabelTextSize(int textSize) {
		if (labelView != null) {
			// The one-argument TextView.setTextSize also uses sp; this changes only the existing
			// label view, which setLabel replaces when the text changes.
			labelView.setTextSize(textSize);
		}
	}

	public void setLabelTextColor(int textColor) {
		if (labelView != null) {
			labelView.setTextColor(textColor);
		}
	}

	public void addOnIndexChangeListener(OnIndexChangeListener listener) {
		scrollListeners.add(listener);
	}

	public void removeOnIndexChangeListener(OnIndexChangeListener listener) {
		scrollListeners.remove(listener);
	}

	protected void onIndexChanged(int oldIndex, int newIndex) {
		// Listeners run in the order they were added, before the label check.
		for (OnIndexChangeListener listener : scrollListeners) {
			listener.onIndexChanged(this, oldIndex, newIndex);
		}
		if (this.adapter != null) {
		    String prevText = this.adapter.getItem(oldIndex);
		    String currText = this.adapter.getItem(newIndex);
		    if (StringUtils.isAnyEmpty(new String[]{prevText, currText})) {
		    	return;
		    }
		    // A change in text length, such as "9" to "10", changes the width of the center item,
		    // so the label must be positioned again.
		    if (prevText.length() != currText.length()) {
		    	// scrollingUp picks which pool slot getCenterItemWidth measures; leaving index 0
		    	// forces true and landing on the last item forces false, overriding the direction
		    	// comparison.
		    	scrollingUp = oldIndex < newIndex;
		        if (oldIndex == 0) {
		            scrollingUp = true;
				}
				if (newIndex == this.adapter.getItemCount() - 1) {
		            scrollingUp = false;
				}
				invalidateLabel();
			}
		}
	}

	public void addOnScrollStateListener(OnScrollStateListener listener) {
		stateListeners.add(listener);
	}

	public void removeOnScrollStateListener(OnScrollStateListener listener) {
		stateListeners.remove(listener);
	}

	protected void notifyScrollStarted() {
		for (OnScrollStateListener listener : stateListeners) {
			listener.onScrollStarted(this);
		}
	}

	protected void notifyScrollFinished() {
		for (OnScrollStateListener listener : stateListeners) {
			listener.onScrollFinished(this);
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public CharSequence getSelectedText() {
		return getItemText(currentIndex);
	}

	public void setCurrentIndex(int index) {
		moveToIndex(index, false);
	}

	public void moveToIndex(int index, boolean animated) {
		if (adapter != null && adapter.getItemCount() != 0) {
			int j = index;
			// With 10 items, cyclic mode maps -3 to 7 and 23 to 3; non-cyclic mode clamps them to
			// 0 and 9.
			if (j < 0 || j >= adapter.getItemCount()) {
				if (cyclic) {
					while (j < 0) {
						j += adapter.getItemCount();
					}
					j %= adapter.getItemCount();
				} else {
					if (j < 0) {
						j = 0;
					} else if (j >= adapter.getItemCount()) {
						j = adapter.getItemCount() - 1;
					}
				}
			}
			// Texts are refreshed and listeners notified only when the normalized index differs
			// from the current one and animated is false.
			if (j != currentIndex && !animated) {
				int oldIndex = currentIndex;
				currentIndex = j;
				updateItemTexts();
				onIndexChanged(oldIndex, currentIndex);
			}
		}
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor2(int textColor) {
		// Only stored here; pool views pick it up in layoutItems and a new label picks it up in
		// setLabel.
		this.textColor = textColor;
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		// requestLayout reruns layoutItems, which turns the offset into an angle differently in
		// cyclic and non-cyclic modes.
		this.cyclic = cyclic;
		requestLayout();
	}

	private void updateItemTexts() {
		// Slot i shows item currentIndex - centerOffset + i: with index 5 and 8 slots, slots 0..7
		// show items 1..8 and slot 4 shows 5. In non-cyclic mode an out-of-range item gives null,
		// which TextView shows as empty.
		int firstIndex = currentIndex - centerOffset;
		for (int i = 0; i < itemViews.length; i++) {
			getItemView(i).setText(getItemText(firstIndex + i));
		}
	}

	private void createOverlays() {
	    // Shadows and dividers are created once, at the first layout, and reused after that;
	    // onLayout calls this on every pass.
	    if (topShadow == null) {
            topShadow =
            	    new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_GRADIENT_COLORS);
		}
        if (bottomShadow == null) {
            bottomShadow =
            	    new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_GRADIENT_COLORS);
		}
		if (topDivider == null) {
			topDivider = new View(context);
			topDivider.setBackgroundColor(DIVIDER_COLOR);
			addView(topDivider);
		}
		if (bottomDivider == null) {
			bottomDivider = new View(context);
			bottomDivider.setBackgroundColor(DIVIDER_COLOR);
			addView(bottomDivider);
        }
	}

	private int computeContentHeight() {
		int h = 0;
		// Returns the cached height until heightDirty is set, and 0 when the pool is missing or
		// empty; onMeasure calls measureChildren first so the summed heights are current.
		if (!heightDirty) {
			h = measuredHeight;
		} else if (itemViews != null && itemViews.length != 0) {
			int totalH = 0;
			for (int i = 0; i < itemViews.length; i++) {
				totalH += itemViews[i].getMeasuredHeight();
			}
			// A total below the view's suggested minimum height is raised to that minimum.
			measuredHeight = Math.max(totalH, getSuggestedMinimumHeight());
			h = measuredHeight;
			heightDirty = false;
		}
		return h;
	}

	private String getItemText(int index) {
		if (adapter == null || adapter.getItemCount() == 0) {
			return null;
		}
		int itemsCount = adapter.getItemCount();
		// Out-of-range indices wrap only in cyclic mode: with 10 items, -3 gives item 7 and 12
		// gives item 2; otherwise the result is null.
		if (index < 0 || index >= itemsCount) {
			if (!cyclic) {
				return null;
			}
		}
		while (index < 0) {
			index += itemsCount;
		}
		return adapter.getItem(index % itemsCount);
	}

	private int computeMaxItemWidth() {
		int width = 0;
		if (adapter != null && adapter.getItemCount() != 0) {
			int itemsCount = adapter.getItemCount();
			for (int i = 0; i < itemsCount; i++) {
				// getItemView wraps i over the pool, so when there are more items than slots the
				// same pool views are measured again.
				TextView itemView = getItemView(i);
		        if (itemView.getMeasuredWidth() > width) {
		            width = itemView.getMeasuredWidth();
				}
			}
		}
		return width;
	}

	private int getCenterItemWidth() {
		// With 8 slots this is slot 4, the one holding currentIndex, when scrollingUp is set, and
		// slot 3 otherwise; with 7 slots it is slot 4 or 3.
		int centerIndex = itemViews.length - (itemViews.length / 2);
		if (!scrollingUp) {
		    centerIndex -= 1;
		}
		return itemViews[centerIndex].getMeasuredWidth();
	}

	private TextView getItemView(int index) {
		if (itemViews == null || itemViews.length == 0) {
			return null;
		}
		int itemCount = itemViews.length;
		// Negative indices wrap, so -1 with 8 slots gives the last slot.
		while (index < 0) {
			index += itemCount;
		}
		return itemViews[index % itemCount];
	}

	private String buildVisibleText(boolean includeCenter) {
		StringBuilder sb = new StringBuilder();
        // Covers one more item on each side than the pool shows around the center: 8 visible items
        // give 5 per side, which is 11 lines joined by 10 newlines.
        int itemsOnEachSide =(visibleItemCount / 2) + 1;

		for (int i = currentIndex - itemsOnEachSide; i <= currentIndex + itemsOnEachSide; i++) {
			// A skipped or missing item still keeps its line, so the line positions stay fixed.
			if (includeCenter || i != currentIndex) {
				String itemText = getItemText(i);
				if (itemText != null) {
					sb.append(itemText);
				}
			}
			if (i < currentIndex + itemsOnEachSide) {
			    sb.append("\n");
			}
		}
		return sb.toString();
	}

	private int computeMaxTextLength() {
		WheelAdapter wheelAdapter = getAdapter();
		if (wheelAdapter == null) {
			return 0;
		}
		int maxItemLength = wheelAdapter.getMaxIndex();
		// A positive fixed length from the adapter is used as is; the -1 default of
		// ArrayWheelAdapter falls through to the scan.
		if (maxItemLength > 0) {
			return maxItemLength;
		}
		String longest = null;
		int itemsToShow = visibleItemCount / 2;
		int len = 0;
		// Scans from currentIndex - visibleItemCount/2, but not below 0, up to and excluding
		// currentIndex + visibleItemCount, capped at the item count; index 2 with 8 visible and 30
		// items scans 0..9.
		for (int i = Math.max(currentIndex - itemsToShow, 0); i < Math.min(currentIndex + visibleItemCount, wheelAdapter.getItemCount()); i++) {
			String s = wheelAdapter.getItem(i);
			if (s != null && (longest == null || longest.length() < s.length())) {
				longest = s;
			}
		}
		if (longest != null) {
			len = longest.length();
		}
		return len;
	}

	private int computeItemHeight() {
		if (getHeight() == 0 || visibleItemCount == 0) {
			// Before the first layout the height is 0, so this returns visibleItemCount * 12
			// instead of dividing.
			return visibleItemCount * 12;
		}
		return getHeight() / visibleItemCount;
	}

	private void updateGeometry() {
		// Example: height 400 and 8 items give radius 200, 22.5° per item, arcPerItem ≈ 78.54 px,
		// circumference (a half circle) ≈ 628.3, and visibleChord = 2r·sin(11.25°) ≈ 78.0. This is
		// recomputed only after onMeasure sees a size change or the visible item count changes.
		if (!geometryValid) {
			radius = (float) ((1.0 * getHeight()) / 2.0);
			anglePerItem = FULL_ANGLE / visibleItemCount;
			halfAnglePerItem = anglePerItem / 2.0f;
			arcPerItem = (float) (radius * (anglePerItem * Math.PI / FULL_ANGLE));
			halfArcPerItem = arcPerItem / 2.0f;
			circumference = (float) (radius * Math.PI);
			halfCircumference = circumference / 2.0f;
			visibleChord = (float) (radius * 2 * Math.sin(anglePerItem * Math.PI / 2.0 / FULL_ANGLE));
			geometryValid = true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int ow = MeasureSpec.getMode(widthMeasureSpec);
		int oh = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Children are measured first because computeContentHeight sums their measured heights.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		if (ow != MeasureSpec.EXACTLY) {
		    // Any width mode other than EXACTLY, including AT_MOST, gives a fixed 100 px.
		    width = 100;
		}
		if (oh != MeasureSpec.EXACTLY) {
		    int h = computeContentHeight();
			// AT_MOST caps the content height at the offered size; UNSPECIFIED takes the content
			// height as is.
			if (oh == MeasureSpec.AT_MOST) {
				height = Math.min(h, height);
			} else {
				height = h;
			}
		}
		// Only a real size change invalidates the cached geometry, so repeated measures at the
		// same size keep it.
		if (width != lastWidth || height != lastHeight) {
			lastWidth = width;
			lastHeight = height;
			geometryValid = false;
		}
		setMeasuredDimension(width, height);
	}

	private void drawShadows(Canvas context) {
		// Each shadow covers one item's share of the height, for example 50 px of a 400 px view
		// with 8 items.
		topShadow.setBounds(0, 0, getWidth(), getHeight() / visibleItemCount);
		topShadow.draw(context);

		bottomShadow.setBounds(0, getHeight() - (getHeight() / visibleItemCount), getWidth(), getHeight());
		bottomShadow.draw(context);
	}

	int scaleDelta(int a, int b, float progress) {
		// Scales the difference, not an interpolated value: (10, 30, 0.5) gives 10, not 20.
		return (int) ((b - a) * progress);
	}

	int scaleValue(int a, float progress) {
		return (int) (a * progress);
	}
	
	int getFirstVisibleIndex() {
		int firstIndex = currentIndex - (visibleItemCount / 2);
		// A negative start is wrapped by adding the item count and is otherwise not reduced: index
		// 1 with 8 visible and 10 items gives -3, which becomes 7.
		while (firstIndex < 0) {
			firstIndex += adapter.getItemCount();
		}
		return firstIndex;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getAdapter() == null) {
			return true;
		}
		// An ACTION_UP that the detector did not consume ends the gesture with a snap; returning
		// true keeps the rest of the gesture coming to this view.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			snapToItem();
		}
		return true;
	}

	// Accumulates the scroll offset and moves the current index by whole items.
	final void applyScrollDelta(int delta) {
		scrollOffset += delta;
		// With arcPerItem 78.54 and offset 0, a delta of +100 rounds 1.27 to one step, moving to
		// currentIndex - 1 and leaving 21.46 px; a delta of +30 rounds to 0 and only accumulates.
		int deltaIndex = Math.round(scrollOffset / arcPerItem);
		int nextIndex = currentIndex - deltaIndex;
		if (cyclic && adapter.getItemCount() > 0) {
			while (nextIndex < 0) {
				nextIndex += adapter.getItemCount();
			}
			nextIndex %= adapter.getItemCount();
		} else if (dragging) {
			if (nextIndex < 0) {
				deltaIndex = currentIndex;
				nextIndex = 0;
			} else if (nextIndex >= adapter.getItemCount()) {
				deltaIndex = currentIndex - adapter.getItemCount() + 1;
				nextIndex = adapter.getItemCount() - 1;
			}
		} else {
			// When not dragging, the index is clamped but the full step count is still taken out
			// of the offset.
			nextIndex = Math.min(Math.max(nextIndex, 0), adapter.getItemCount() - 1);
		}
		float deltaOffset = scrollOffset;
		if (deltaIndex != 0) {
			scrollOffset = deltaOffset - (deltaIndex * arcPerItem);
		}
		// A sub-pixel remainder is dropped so the wheel can come to rest at exactly zero.
		if (Math.abs(scrollOffset) < 1.0f) {
			scrollOffset = 0.0f;
		}
		if (nextIndex != currentIndex) {
			moveToIndex(nextIndex, false);
		}
		// Relayouts even without an index change, because the children's angles follow
		// scrollOffset.
		requestLayout();
	}

	Handler scrollHandler = new ScrollHandler(this);

	final void scheduleMessage(int message) {
		// Removes pending messages with codes 0 and 1 before sending, so this method leaves at
		// most one of them queued.
		cancelScheduledMessages();
		scrollHandler.sendEmptyMessage(message);
	}

	final void cancelScheduledMessages() {
		scrollHandler.removeMessages(0);
		scrollHandler.removeMessages(1);
	}

	// Scrolls the remaining offset so that the nearest item settles in the center.
	final void snapToItem() {
		if (adapter != null) {
		    // The chained assignment resets both mEnd and flingOffset to 0; the scroller then runs
		    // from 0 over the relative distance mEnd.
		    int mStart = 0, mEnd = flingOffset = 0;
		  // Non-cyclic at either end: scroll the whole offset back to 0, which also undoes any
		  // overscroll from dragging.
		  if (!cyclic && (currentIndex == 0 || currentIndex == (adapter.getItemCount() - 1))) {
            mEnd = (int) -scrollOffset;
		  } else {
		  	float residuals = scrollOffset % arcPerItem;
		  	if (residuals != 0.0f) {
		  		// Past half an item, the wheel scrolls on to the neighbouring boundary; otherwise
		  		// it scrolls back to 0. With arc 78.54, offset 50 gives mEnd 28 and offset 30
		  		// gives mEnd -30.
		  		if (residuals > halfArcPerItem || residuals < (-halfArcPerItem)) {
		  			if (residuals < 0.0f) {
						mEnd = (int) ((-arcPerItem) - scrollOffset);
					} else {
						mEnd = (int) (arcPerItem - scrollOffset);
					}
		  		}else {
		  			mEnd = (int) (-scrollOffset);
		  		}
			}
		}
		// A move of at most 1 px is skipped: the offset is zeroed and dragging ends at once.
		if (Math.abs(mEnd) > 1) {
			if (fastScroll) {
			    // fastScroll lengthens the snap from 200 to 500 ms.
			    scroller.startScroll(0, mStart, 0, mEnd, 500);
			}else {
			    scroller.startScroll(0, mStart, 0, mEnd, 200);
			}
			scheduleMessage(MSG_FLING);
		}else {
			scrollOffset = 0.0f;
			stopDragging();
		}

	  }
	}

	final void startDragging() {
		// The flag guards both changes, so listeners hear each start and finish once per drag.
		if (!dragging) {
			dragging = true;
			notifyScrollStarted();
		}
	}

	void stopDragging() {
		if (dragging) {
			notifyScrollFinished();
			dragging = false;
		}
		// Redraws even when no drag was active.
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Geometry must be current before layoutItems uses radius and anglePerItem, and the
		// overlays must exist before the dividers are placed.
		updateGeometry();
		createOverlays();
		if (changed) {
			// A change of bounds forces the dividers and label to be positioned again.
			dividerLayoutPending = true;
			labelLayoutPending = true;
		}

        layoutLeft = l;
        layoutTop = t;
        layoutRight = r;
        layoutBottom = b;

        layoutChildren(layoutLeft, layoutTop, layoutRight, layoutBottom);
	}

    private void layoutChildren(int left, int top, int right, int bottom) {
        // Items are placed on every pass because their angles follow scrollOffset; dividers and
        // label are placed only when flagged.
        layoutItems(left, top, right, bottom);
        if (dividerLayoutPending) {
            layoutDividers(left, top, right, bottom);
            dividerLayoutPending = false;
        }

        if (labelLayoutPending) {
            layoutLabel(left, top, right, bottom);
            labelLayoutPending = false;
        }
    }

    private float computeNearScale(float radian) {
        return 1.f - (float)Math.sqrt(FADE_COEFF_NEAR * radian);
    }

    private float computeFarScale(float radian) {
        return 1.f - (float)Math.sqrt(FADE_COEFF_FAR * radian);
    }

    @SuppressLint("NewApi")
	private void layoutItems(int left, int top, int right, int bottom) {
        if (adapter != null && adapter.getItemCount() > 0) {
            float firstItemOffsetAngle;
            float gapAngle = anglePerItem;
            if (cyclic) {
                // The pixel offset becomes degrees through offset/radius radians, so radius 200
                // and offset 20 give 5.73°. Cyclic mode keeps only the remainder within one item
                // angle, since the index takes up whole steps.
                firstItemOffsetAngle = (float)((scrollOffset / radius * 180 / Math.PI) % anglePerItem);
            } else {
                firstItemOffsetAngle = (float)(scrollOffset / radius * 180 / Math.PI);
            }
            for (int i = 0; i < visibleItemCount; i++) {

                //target angle.
                float targetAngle = firstItemOffsetAngle + (centerOffset - i) * (-gapAngle);

                float degreeZero = 90.f;

                // Slot i sits at offset + (i - centerOffset)·anglePerItem: with 8 slots of 22.5°
                // and no offset, slot 0 is at -90° and hidden, slot 4 at 0° and slot 7 at 67.5°.
                // Slots whose rounded angle reaches ±90° are hidden and not laid out.
                if (Math.round(targetAngle) >= degreeZero ||
                    Math.round(targetAngle) <= -degreeZero) {
                    if (itemViews[i].getVisibility() == View.VISIBLE) {
                        itemViews[i].setVisibility(View.INVISIBLE);
                    }
                } else {
                    float scale = computeNearScale(Math.abs(targetAngle));
                    itemViews[i].setScaleX(scale);

                    // Outside the center item's half-angle, the text turns grey with an alpha
                    // taken from the angle one step nearer the center: 22.5° uses 0° for 255, 45°
                    // uses 22.5° for 0.55·255 = 140, and 67.5° uses 45° for 92.
                    if (targetAngle <= -halfAnglePerItem || targetAngle >= halfAnglePerItem) {
                        float nearestAngle = targetAngle;
                        if (targetAngle < 0) {
                            nearestAngle += anglePerItem;
                        } else {
                            nearestAngle -= anglePerItem;
                        }
                        float farScale = computeFarScale(Math.abs(nearestAngle));

                        itemViews[i].setTextColor(Color.argb((int)(farScale * 255), 168, 168, 168));
                    } else {
                        itemViews[i].setTextColor(textColor);
                    }

                    itemViews[i].setRotationX(-targetAngle);

                    //calculate translationY
                    double y = Math.sin(targetAngle * Math.PI / 180.f);
                    // For example, 45° on radius 200 places the item 141.4 px below the center;
                    // childTop then subtracts half the item height to center it there.
                    float translationY = (float)(radius * y);

                    //layout
                    float childLeft = (getWidth() - itemViews[i].getMeasuredWidth()) / 2;
                    float childTop = radius + translationY - (itemViews[i].getMeasuredHeight() / 2);
                    float childRight = childLeft + itemViews[i].getMeasuredWidth();
                    float childBottom = childTop + itemViews[i].getMeasuredHeight();

                    itemViews[i].layout((int)childLeft, (int)childTop, (int)childRight, (int)childBottom);

                    if (itemViews[i].getVisibility() != View.VISIBLE) {
                        itemViews[i].setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private void layoutDividers(int left, int top, int right, int bottom) {
        if (topDivider != null) {
            int width = getWidth();
            // The lines are 2 px tall and symmetric about the middle: a height of 400 and a 42 dp
            // gap at density 2 (84 px) put them at 158 and 242.
            int topTemp = (getHeight() - dpToPx(context, dividerGap)) / 2;
            topDivider.layout(0, topTemp, width, topTemp + 2) ;
        }

        if (bottomDivider != null) {
            int width = getWidth();
            int bottomTemp = (getHeight() + dpToPx(context, dividerGap)) / 2;
            bottomDivider.layout(0, bottomTemp, width, bottomTemp + 2);
        }
    }

    private void layoutLabel(int left, int top, int right, int bottom) {
        if (labelView != null) {
            int labelViewHeight = labelView.getMeasuredHeight();
            int labelViewWidth = labelView.getMeasuredWidth();

            // Which slot is measured depends on scrollingUp, set in onIndexChanged.
            int centerItemWidth = getCenterItemWidth();

            // labelViewRight serves as the label's left edge, 8 px right of the center item's
            // right side: width 300 and center width 60 give 188.
            int labelViewRight = getWidth() / 2 + centerItemWidth / 2 + LABEL_MARGIN;
            // The label's bottom sits below the vertical center by half of SDKUtils.dpToPx applied
            // to the item text size.
            int labelViewTop = getHeight() / 2 + SDKUtils.dpToPx(context, textSize) / 2 - labelViewHeight;

            labelView.layout(labelViewRight, labelViewTop,
                             labelViewRight + labelViewWidth, labelViewTop + labelViewHeight);
        }
    }

	/**
	 * Size from the previous onMeasure, compared there to detect changes that invalidate the
	 * geometry.
	 */
	private int lastWidth = 0;
	private int lastHeight = 0;

}
