/*
 * Draws a light disc with pie slices over it. Each slice's sweep is its value's share of sum,
 * starting at the top (-90 degrees) and going clockwise. setElements stores the list and
 * recomputes sum. setValue animates one element and redraws on each frame but leaves sum
 * unchanged, so shares stay relative to the last sum from setElements or setSum. The view measures
 * itself square from the width.
 */
package com.dradatro.android.pedometer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dradatro.android.pedometer.pro.R;

import java.util.List;

public class PieChartView extends View
{

	private static final int DIP_BORDER_WIDTH = 1;
	private static final int DIP_LINE_WIDTH = 5;
	private List<PieChartElement> items;
	private double sum = 0;
	private Paint paint;
	private float lineWidth;
	private float borderWidth;
	private float startAngle = -90;
	private int outlineColor = 0xfff1f1f1;

	public PieChartView(Context context) {
		super(context);
		init(context);
	}

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DIP_BORDER_WIDTH, context.getResources()
				.getDisplayMetrics());
		lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DIP_LINE_WIDTH, context.getResources()
				.getDisplayMetrics());
		outlineColor = context.getResources().getColor(R.color.divider);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both dimensions are based on the available width, so the view aims to be square;
		// resolveSize may still clamp each one to its own spec.
		int size = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	public List<PieChartElement> getElements() {
		return items;
	}

	public void setElements(List<PieChartElement> items) {
		this.items = items;

		// A null list throws in this loop.
		sum = 0;
		for (PieChartElement i : items) {
			sum += i.value;
		}

		invalidate();
	}

	public void setValue(int position, float value, long delay) {
		items.get(position).setValueWithAnimation(value, delay, new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});
	}

	/**
	 * Replaces the computed total without redrawing; the new share takes effect on the next draw.
	 */
	public void setSum(int sum) {
		this.sum = sum;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int radius = getWidth() / 2;
		int cx = getWidth() / 2;
		// The disc centre sits one radius above the bottom edge, so in a view taller than it is
		// wide the disc is drawn at the bottom.
		int cy = getHeight() - cx;

		// Slices are drawn into this rectangle, which starts below the top padding. It only
		// matches the disc when the view is square and has no top padding; otherwise the arcs are
		// elliptical.
		RectF rect = new RectF(borderWidth, getPaddingTop() + borderWidth, getWidth() - borderWidth, getHeight()
				- borderWidth);
		paint.setColor(0xfffbfbfb);
		canvas.drawCircle(cx, cy, radius - borderWidth, paint);

		// With no elements, or a total of zero or less, only the background disc is drawn.
		if (items != null && sum > 0) {
			float angle = startAngle;
			for (PieChartElement e : items) {
				// Elements with zero or negative values get no slice and do not advance the angle.
				if (e.value > 0) {
					if (!e.isActive) {
						// The element's stored color is rewritten on every draw: alpha 85 when
						// inactive and 255 when active, with the RGB kept. Toggling isActive
						// therefore restores full opacity on the next draw.
						e.color = Color.argb(85, Color.red(e.color), Color.green(e.color), Color.blue(e.color));
					}
					else{
						e.color = Color.argb(255, Color.red(e.color), Color.green(e.color), Color.blue(e.color));
					}
					paint.setColor(e.color);
					// For example, values 3 and 1 give a sum of 4, so the sweeps are 270 and 90
					// degrees. The first slice runs from -90 to 180 and the second from 180 to
					// 270.
					float sweep = (float) (e.value / sum * 360);
					canvas.drawArc(rect, angle, sweep, true, paint);
					angle += sweep;
				}
			}
		}
	}
}
