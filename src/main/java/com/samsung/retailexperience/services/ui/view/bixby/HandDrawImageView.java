/*
 * Lets the user draw freehand strokes on top of the displayed image. After setEnableDrawing(true)
 * makes the view its own touch listener, each touch-down starts a new subpath in strokePath, and
 * each move or up event extends it through every sampled point; onDraw paints the path over the
 * image. Each event repaints only the box around its new segments, padded by half the stroke
 * width, and strokes stay until clear().
 */
package com.samsung.retailexperience.services.ui.view.bixby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvoro.retail.util.analytics.AnalyticsEvent;
import com.alvoro.retail.util.analytics.FragmentActionType;

public class HandDrawImageView extends AppCompatImageView implements View.OnTouchListener {

	private Path strokePath;
	private Paint strokePaint;

	private float lastX;
	private float lastY;

	private RectF dirtyRect;
	/**
	 * Makes the analytics event fire only on the first touch-down after each enabling.
	 */
	private boolean drawStarted;

	public HandDrawImageView(Context context) {
		super(context);
		initDrawing();
	}

	public HandDrawImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawing();
	}

	public HandDrawImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDrawing();
	}

	private void initDrawing() {
		setDrawingCacheEnabled(true);
		drawStarted = false;

		strokePath = new Path();
		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(0xFFFF00FF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeWidth(62f);

		dirtyRect = new RectF();
	}

	/**
	 * Returns the live Paint; a width change also changes the repaint padding, which is read on
	 * every event.
	 */
	public Paint getPaint() {
		return strokePaint;
	}

	public void clear() {
		if (strokePath != null) {
			strokePath.reset();
		}
		invalidate();
	}

	public void setEnableDrawing(boolean enable) {
		if (enable) {
			drawStarted = false;
			setOnTouchListener(this);
		}
		else {
			setOnTouchListener(null);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// draw stroke

		if (strokePath != null && strokePaint != null) {
			canvas.drawPath(strokePath, strokePaint);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean ret = true;
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (!drawStarted) {
					drawStarted = true;
					AnalyticsEvent.getInstance().userEvent(getContext(), FragmentActionType.TOUCH.getActionType(), "draw_on_the_photo");
				}
				if (strokePath != null) {
					strokePath.moveTo(x, y);
				}
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
			// An up event carries a final position, so it is drawn like a move.
			case MotionEvent.ACTION_UP:
				updateDirtyRect(x, y);
				int tCount = event.getHistorySize();
				// Historical samples are older than the current point, so joining them first keeps
				// the line in order; each one also widens the box.
				for (int i = 0; i < tCount; i++) {
					float historicalX = event.getHistoricalX(i);
					float historicalY = event.getHistoricalY(i);
					expandDirtyRect(historicalX, historicalY);
					if (strokePath != null) {
						strokePath.lineTo(historicalX, historicalY);
					}
				}
				if (strokePath != null) {
					strokePath.lineTo(x, y);
				}

				// With width 62 the pad is 31: a segment from (100,200) to (150,180) boxes
				// 100..150 by 180..200 and repaints left 69, top 149, right 181, bottom 231.
				float strokeHalfWidth = strokePaint.getStrokeWidth() / 2f;
				int left = (int) (dirtyRect.left - strokeHalfWidth);
				int right = (int) (dirtyRect.right + strokeHalfWidth);
				int top = (int) (dirtyRect.top - strokeHalfWidth);
				int bottom = (int) (dirtyRect.bottom + strokeHalfWidth);

				invalidate(left, top, right, bottom);
				lastX = x;
				lastY = y;
				break;

			default:
				// Other actions, such as cancel, are left unconsumed and add nothing.
				ret = false;
				break;
		}

		return ret;
	}

	/**
	 * Resets the box to span the previous and current points, dropping the last event's box.
	 */
	private void updateDirtyRect(float x, float y) {
		dirtyRect.left = Math.min(lastX, x);
		dirtyRect.right = Math.max(lastX, x);
		dirtyRect.top = Math.min(lastY, y);
		dirtyRect.bottom = Math.max(lastY, y);
	}

	private void expandDirtyRect(float historicalX, float historicalY) {
		if (historicalX < dirtyRect.left) {
			dirtyRect.left = historicalX;
		}
		else if (historicalX > dirtyRect.right) {
			dirtyRect.right = historicalX;
		}

		if (historicalY < dirtyRect.top) {
			dirtyRect.top = historicalY;
		}
		else if (historicalY > dirtyRect.bottom) {
			dirtyRect.bottom = historicalY;
		}
	}
}
