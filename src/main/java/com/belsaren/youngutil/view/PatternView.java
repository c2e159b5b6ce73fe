package com.belsaren.youngutil.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 3x3 pattern pad. Points 0-8 sit at the centres of a 3x3 grid over the view, row by row. A touch
 * path collects the points it passes; on release the listener gets them in order, and the path
 * stays drawn only when the listener returns true.
 */
public class PatternView extends View {

	private final Queue<Integer> selectedPoints = new LinkedList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PointPathListener pointPathListener;
	private boolean enable = true;
	private boolean drawing = false;
	private float touchX, touchY;

	public PatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initial(PointPathListener listener) {
		pointPathListener = listener;
		clearPath();
	}

	public void setPointPathListener(PointPathListener listener) {
		pointPathListener = listener;
	}

	public void clearPath() {
		selectedPoints.clear();
		drawing = false;
		invalidate();
	}

	public void Enable(boolean enable) {
		this.enable = enable;
	}

	private float pointX(int index) {
		return getWidth() * (index % 3 * 2 + 1) / 6f;
	}

	private float pointY(int index) {
		return getHeight() * (index / 3 * 2 + 1) / 6f;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 12f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selectedPoints.clear();
			drawing = true;
			// a parent such as a ViewPager must not take the stroke as a swipe
			getParent().requestDisallowInterceptTouchEvent(true);
			// the first point is taken like any other
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < 9; i++) {
				float dx = touchX - pointX(i), dy = touchY - pointY(i);
				if (dx * dx + dy * dy <= radius() * radius() * 4 && !selectedPoints.contains(i)) {
					selectedPoints.add(i);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!selectedPoints.isEmpty()) {
				boolean keepPath = pointPathListener != null
						&& pointPathListener.onPathSelected(new LinkedList<Integer>(selectedPoints));
				if (!keepPath) {
					selectedPoints.clear();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPath();
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float r = radius();
		paint.setStrokeWidth(r / 3);
		paint.setColor(0xAA00E676);
		Integer last = null;
		for (Integer i : selectedPoints) {
			if (last != null) {
				canvas.drawLine(pointX(last), pointY(last), pointX(i), pointY(i), paint);
			}
			last = i;
		}
		if (drawing && last != null) {
			canvas.drawLine(pointX(last), pointY(last), touchX, touchY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean selected = selectedPoints.contains(i);
			paint.setColor(selected ? 0xFF00E676 : 0xFFFFFFFF);
			canvas.drawCircle(pointX(i), pointY(i), selected ? r : r / 2, paint);
		}
	}
}
