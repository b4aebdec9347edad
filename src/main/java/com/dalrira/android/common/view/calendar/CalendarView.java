/*
 * Draws one month as a 6 by 7 grid of day cells, each with a step-progress ring, and reports
 * tapped days to a listener. The constructor builds the grid at once through initPaints, initMonth
 * and fillCells; onSizeChanged later sets the cell size that drawing and hit-testing both divide
 * by. A tap marks the cell's grid entry CLICK_DAY and keeps a copy with its earlier type in
 * selectedCell, which is put back on the next tap. Each cell finds its step count in eventMap
 * under the date's yyyyMMdd string.
 */
package com.dalrira.android.common.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalrira.android.common.util.SDKUtils;
import com.dalrira.android.moving.common.state.DateUtil;
import com.dalrira.android.moving.common.state.MovingConfig;
import com.dalrira.android.moving.model.SportDaily;

import java.util.Map;

public class CalendarView extends View {

	private static final int ROWS = 6;
	private static final int COLUMNS = 7;
	/**
	 * Rebuilt by fillCells; every row exists after construction, while cell positions outside the
	 * month stay null.
	 */
	private WeekRow[] weeks = new WeekRow[ROWS];
	private CalendarDate today;
	private CalendarDate month;
	private CalendarDate currentDate;

	private int cellHeight;
	private int cellWidth;
	private OnDateClickListener listener;
	private DayCell selectedCell;
	private Context context;
	private Map<String, SportDaily> eventMap;

	private float downX;
	private float downY;
	private int touchSlop;

	private Paint textPaint;
	private Paint progressPaint;
	private Paint trackPaint;
	private Paint selectPaint;
	private boolean sizeReady;

	public CalendarView(Context context, OnDateClickListener listener,
			Map<String, SportDaily> eventMap, CalendarDate today,
			CalendarDate month, CalendarDate currentDate) {
		super(context);
		// context must be assigned before initPaints runs, because the stroke widths are converted
		// from dp through this.context.
		this.context = context;
		this.listener = listener;
		this.eventMap = eventMap;
		this.today = today;
		this.month = month;
		this.currentDate = currentDate;
		initPaints(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < ROWS; i++) {
			WeekRow row = weeks[i];
			if (row != null) {
				row.drawDays(canvas);
			}
		}
	}

	private void initPaints(Context context) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(Color.parseColor("#ffffff"));
		progressPaint.setStrokeWidth(SDKUtils.dpToPx(this.context, 1.3f));

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#33ffffff"));
        trackPaint.setStrokeWidth(SDKUtils.dpToPx(this.context, 1.3f));

		selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectPaint.setColor(Color.RED);

		// Movement below this distance between press and release counts as a tap in onTouchEvent.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		initMonth();
	}

	private void initMonth() {
		if (this.month == null) {
			this.month = new CalendarDate();
		}

		fillCells();
	}

	/**
	 * fill the day into cell (not draw it)
	 */
	private void fillCells() {

		// today must not be null here: its day, year and month pick the cell that starts out
		// selected.
		int day = today.day;
		int monthLength = DateUtil.getMonthLength(month.year, month.month);
		int firstDayOfWeek = DateUtil.getWeekdayOfFirstDay(month.year, month.month);

		int offset = 0;
		boolean isCurMonth = month.year == today.year && month.month == today.month;
		int dayOfMonth = 0;
		for (int j = 0; j < ROWS; j++) {
			weeks[j] = new WeekRow(j);
			for (int i = 0; i < COLUMNS; i++) {
				// offset is the cell's position in reading order; offsets firstDayOfWeek to
				// firstDayOfWeek+monthLength-1 get days 1, 2, ..., the rest stay null. Example:
				// firstDayOfWeek 3 and monthLength 30 fill offsets 3 to 32, so row 0 holds days 1
				// to 4 in columns 3 to 6 and day 30 lands at row 4, column 4.
				offset = j * COLUMNS + i;
				if (offset >= firstDayOfWeek
						&& offset < firstDayOfWeek + monthLength) {
					++dayOfMonth;
					// Today's cell: the grid gets a CLICK_DAY entry while selectedCell keeps a
					// CURRENT_MONTH_DAY copy, so the first tap elsewhere restores it as a normal
					// day.
					if (isCurMonth && dayOfMonth == day) {
						CalendarDate date = CalendarDate.withDay(month,
								dayOfMonth);
						selectedCell = new DayCell(date, DayType.CURRENT_MONTH_DAY, i, j);
						weeks[j].cells[i] = new DayCell(date, DayType.CLICK_DAY, i, j);
					} else if(month.month > DateUtil.getMonth2() && month.year == DateUtil.getYear2()
                                    || month.year > DateUtil.getYear2()){
                        weeks[j].cells[i] = new DayCell(CalendarDate.withDay(
                                month, dayOfMonth), DayType.AFTER_TODAY, i, j);
                    }else if (month.month < DateUtil.getMonth2() && month.year == DateUtil.getYear2()
                                    || month.year < DateUtil.getYear2()){
                        weeks[j].cells[i] = new DayCell(CalendarDate.withDay(
                                month, dayOfMonth), DayType.BEFORE_DAY, i, j);
                    }else if(offset < currentDate.getDay()+firstDayOfWeek)
                    {
                        weeks[j].cells[i] = new DayCell(CalendarDate.withDay(
                                month, dayOfMonth), DayType.CURRENT_MONTH_DAY, i, j);
                    }else {
                        weeks[j].cells[i] = new DayCell(CalendarDate.withDay(
                                month, dayOfMonth), DayType.AFTER_TODAY, i, j);
                    }
				}
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Integer division drops the remainder: a width of 1080 gives cellWidth 154 and leaves 2
		// pixels unused at the right.
		cellHeight = h / ROWS;
		cellWidth = w / COLUMNS;
		if(!sizeReady) {
			sizeReady = true;
		}
		textPaint.setTextSize(SDKUtils.dpToPx(context, 18));
		textPaint.setColor(Color.parseColor("#ffffff"));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();
			float detalX = upX - downX;
			float detalY = upY - downY;
			// A release counts as a tap only within touchSlop of the press on both axes; the cell
			// comes from the press point, e.g. downX 400 with cellWidth 154 gives column 2.
			if (Math.abs(detalX) < touchSlop && Math.abs(detalY) < touchSlop) {
				int column = (int) (downX / cellWidth);
				int row = (int) (downY / cellHeight);
				selectCell(column, row);
			}
			break;
		}
		// Always consumes the event so this view keeps receiving the rest of the gesture,
		// including ACTION_UP.
		return true;
	}

	private void selectCell(int column, int row) {
		// Only upper bounds are checked; other failures, such as a tap on a blank (null) cell,
		// throw inside the try and are swallowed with no listener call and no redraw.
		if (column >= COLUMNS || row >= ROWS) {
			return;
		}
		try {
			if (selectedCell != null) {
				// Puts back the copy taken at the previous tap, which still carries that cell's
				// earlier type, undoing the old highlight.
				weeks[selectedCell.row].cells[selectedCell.column] = selectedCell;
			}
			if (weeks[row] != null) {
				// Copies the cell before marking it CLICK_DAY, so the copy keeps the type to
				// restore later and the type that decides what the listener receives.
				selectedCell = new DayCell(weeks[row].cells[column].date,
						weeks[row].cells[column].type,
						weeks[row].cells[column].column,
						weeks[row].cells[column].row);
				weeks[row].cells[column].type = DayType.CLICK_DAY;
				CalendarDate date = weeks[row].cells[column].date;
				// A day of type AFTER_TODAY reports today instead of its own date.
				if(selectedCell.type!=DayType.AFTER_TODAY){
					this.listener.onDayClick(date);
				}else{
					this.listener.onDayClick(today);
				}
				CalendarView.this.invalidate();
			}
		} catch (Throwable e) {
		}
	}

	public static abstract interface OnDateClickListener {
		public abstract void onDayClick(CalendarDate date);
	}

	class WeekRow {

		/**
		 * One slot per weekday column; null where the position falls outside the month.
		 */
		public DayCell[] cells = new DayCell[7];

		public int index;

		WeekRow(int index) {
			this.index = index;
		}

		public void drawDays(Canvas canvas) {
			for (int i = 0; i < this.cells.length; i++) {
				if (cells[i] != null) {
					cells[i].draw(canvas);
				}
			}
		}
	}

	class DayCell {
		public CalendarDate date;
		public DayType type;
		public int column;
		public int row;

		public DayCell(CalendarDate date, DayType type, int column, int row) {
			this.date = date;
			this.type = type;
			this.column = column;
			this.row = row;
		}

		/**
		 * Cases fall through: CLICK_DAY draws a red dot 5dp above the cell's bottom and then the
		 * ring and number; CURRENT_MONTH_DAY and BEFORE_DAY draw ring and number; AFTER_TODAY
		 * draws only the number.
		 */
		public void draw(Canvas canvas) {
			switch (type) {
			case CLICK_DAY:
                int radius = 2;
                float circleX = (float) ((column + 0.5) * cellWidth);
                float circleY = (cellHeight * (row + 1)) - SDKUtils.dpToPx(context,5f);
                canvas.drawCircle(circleX, circleY, SDKUtils.dpToPx(context,radius), selectPaint);
            case CURRENT_MONTH_DAY:
            case BEFORE_DAY:
                    // A day with no entry keeps progress 0 and shows only the track ring.
                    SportDaily sportDaily = eventMap.get(date.toString());
                    long progress = 0;
                    if(sportDaily != null)
                    {
                        progress = sportDaily.getSteps();
                    }

                    // A 30dp square centred in the cell bounds both rings.
                    RectF oval = new RectF(
                            (float) ((column + 0.5) * cellWidth) - SDKUtils.dpToPx(context, 15),
                            (float) ((row + 0.5) * cellHeight) - SDKUtils.dpToPx(context, 15),
                            (float) ((column + 0.5) * cellWidth) + SDKUtils.dpToPx(context, 15),
                            (float) ((row + 0.5) * cellHeight) + SDKUtils.dpToPx(context, 15));

                    canvas.drawArc(oval, 0, 360, false, trackPaint);
                     // Starts at 12 o'clock (-90 degrees) and sweeps steps/target of a full turn:
                     // 5000 steps against a target of 10000 give 180 degrees.
                     canvas.drawArc(oval, -90, (float) ((progress*1.0
                            / (MovingConfig.getInstance(CalendarView.this.context).getDailyWalkTarget()*1.0)) * 360), false,
                            progressPaint);
			case AFTER_TODAY:
                // Centred horizontally by measured width; vertically the baseline moves down by
                // half the width of the first character.
                String text = "" + date.day;
                canvas.drawText(text,
                        (float) ((column + 0.5) * cellWidth - textPaint.measureText(text) / 2),
                        (float) ((row + 0.5) * cellHeight + textPaint.measureText(text, 0, 1)
                                / 2), textPaint);
                break;
			default:
				break;
			}
		}
	}

	/**
	 * Drawing state of a cell; CLICK_DAY is the type selectCell gives a tapped cell.
	 */
	enum DayType {
        CURRENT_MONTH_DAY, CLICK_DAY, AFTER_TODAY, BEFORE_DAY
	}
}
