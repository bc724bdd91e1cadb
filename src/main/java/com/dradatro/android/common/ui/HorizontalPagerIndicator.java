/*
 * Draws one filled rectangle, one page wide, that slides across the view as the pager scrolls. The
 * owner hands it the pager, the per-page colours and each scroll position, and every setter asks
 * for a redraw.
 */
package com.dradatro.android.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar under a pager that marks the current page's share of the width, in the page's colour.
 */
public class HorizontalPagerIndicator extends View {

    private final Paint paint = new Paint();
    private ViewPager viewPager;
    /**
     * Indexed by page position: onDraw reads colors[position], so there must be an entry for each
     * page the pager can report.
     */
    private int[] colors;
    private int position;
    private float positionOffset;

    public HorizontalPagerIndicator(Context context) {
        super(context);
    }

    public HorizontalPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        invalidate();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setScrollPosition(int position, float positionOffset) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            return;
        }
        // Each page gets an equal slice of the width. With a width of 300 and 3 pages the bar is
        // 100 wide, and at position 1 with offset 0.5 it starts at x 150.
        float pageWidth = getWidth() / (float) viewPager.getAdapter().getCount();
        float left = (position + positionOffset) * pageWidth;
        paint.setColor(colors[position]);
        canvas.drawRect(left, 0, left + pageWidth, getHeight(), paint);
    }
}
