/*
 * Implements a vertical editor for five coloured zones on a 0–240 scale, labelled in steps per
 * minute. Zone 1 is at the bottom, and handles on the right edge let the user drag the boundaries
 * between adjacent zones. Each RangeInfo holds its min and max in units and its edges in pixels.
 * calcRanges converts each min to pixels, takes each max from the next zone's min, and mirrors the
 * positions because screen y grows downward. A touch picks a boundary on ACTION_DOWN; ACTION_MOVE
 * rewrites the upper zone's min and recalculates; ACTION_UP clears the selection and reports the
 * list.
 */
package com.dradatro.android.pedometer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradatro.android.pedometer.pro.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class RangeView extends View {

    /**
     * Top of the scale; one unit is height / 240 pixels.
     */
    private static final int MAX_VALUE = 240;
    private ArrayList<RangeInfo> ranges = new ArrayList<RangeInfo>();
    private Bitmap rangeHandle;
    private int rangeHandleWidth = 0;
    private int rangeHandleHeight = 0;
    private Paint rangePaint;
    private Paint textPaint;
    private int width;
    private int height;
    /**
     * -1 means nothing is being dragged. A value j means the boundary between zone j and zone j+1
     * is held.
     */
    private int movingRange = -1;
    private OnRangesChangedListener listener;
    /**
     * Offset between the touch point and the boundary at ACTION_DOWN, so the boundary does not
     * jump to the finger.
     */
    private float diff;
    private String unit = "";
    private float dividerHeight = 0;
    private float textPadding = 0;
	String rangeLabel = "";

    public RangeView(Context context) {
        super(context);
        init();
    }

    public void setOnRangesChangedListener(OnRangesChangedListener listener) {
        this.listener = listener;
    }

    public RangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        Resources r = getResources();
        float scaledDensity = r.getDisplayMetrics().scaledDensity;
        float density = r.getDisplayMetrics().density;
        
        // Starting mins are 0, 90, 120, 140 and 160. calcRanges runs here while height is still 0,
        // so every pixel position is 0 and each max stays 0 until onSizeChanged recalculates.
        ranges.add(new RangeInfo("Zone 1", r.getColor(R.color.heart_rate_zone_easy), 0));
        ranges.add(new RangeInfo("Zone 2", r.getColor(R.color.heart_rate_zone_fatburning), 90));
        ranges.add(new RangeInfo("Zone 3", r.getColor(R.color.heart_rate_zone_aerobic), 120));
        ranges.add(new RangeInfo("Zone 4", r.getColor(R.color.heart_rate_zone_anaerobic), 140));
        ranges.add(new RangeInfo("Zone 5", r.getColor(R.color.heart_rate_zone_redline), 160));
        
        calcRanges();

        rangePaint = new Paint();
        rangePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        
        textPaint = new Paint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(16 * scaledDensity);

        
        Bitmap bitmap = BitmapFactory.decodeResource(r,
                R.drawable.range_handle);
        rangeHandle = bitmap;

        rangeHandleWidth = rangeHandle.getWidth();
        rangeHandleHeight = rangeHandle.getHeight();

        unit = r.getString(R.string.steps_per_minute);
        
        dividerHeight = 2 * density; 
        textPadding = 4 * density;
        
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        calcRanges();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int i = 0;
        for (RangeInfo range : ranges) {
            rangePaint.setColor(range.color);
            canvas.drawRect(0, range.minDrawMirrored, width, range.maxDrawMirrored, rangePaint);
            
            rangeLabel = range.title + ": ";
            // Label formats: the first zone shows "< max", the last shows "> min-1", and the
            // others show "min - max-1". For example, zone 2 with min 90 and max 120 reads "Zone
            // 2: 90 - 119" followed by the unit.
            if (i == 0) {
                rangeLabel += "< " + range.max;
            }
            else if (i == ranges.size() - 1) {
                rangeLabel += "> " + (range.min - 1);
            }
            else {
                rangeLabel += range.min + " - " + (range.max - 1);
            }
            rangeLabel += " " + unit;
            
            // The label is drawn twice, a light copy one pixel lower and then a dark one, to give
            // a shadow.
            textPaint.setColor(0xaaffffff);
            canvas.drawText(rangeLabel, textPadding, range.minDrawMirrored + textPaint.getTextSize() + textPadding + 1, textPaint);
            textPaint.setColor(0xee000000);
            canvas.drawText(rangeLabel, textPadding, range.minDrawMirrored + textPaint.getTextSize() + textPadding, textPaint);
            
            i++;
        }
        // Draws one divider and handle per boundary, four for five zones, each at the top edge of
        // zone j.
        for (int j = 0; j < ranges.size() - 1; j++) {
            RangeInfo range = ranges.get(j);
            if (movingRange == j) {
                rangePaint.setColor(0xffffffff);
            }
            else {
                rangePaint.setColor(0xff555555);
            }
            // The divider extends 10 px past the handle's left edge so the two overlap.
            canvas.drawRect(0, range.minDrawMirrored - (dividerHeight / 2), width - rangeHandleWidth + 10, range.minDrawMirrored + (dividerHeight / 2), rangePaint);
            canvas.drawBitmap(rangeHandle, width - rangeHandleWidth, range.minDrawMirrored - rangeHandleHeight / 2, rangePaint);
        }
    }

    private void calcRanges() {
        // For example, with height 480 there are 2 px per unit. Zone 2 with min 90 gets minDraw
        // 180 and maxDraw 240 (zone 3's minDraw), and is drawn mirrored from y 240 to 300.
        float pixelPerUnit = height / ((float) MAX_VALUE);

        for (int i = 0; i < ranges.size(); i++) {
            ranges.get(i).minDraw = ranges.get(i).min * pixelPerUnit;
        }
        for (int i = 0; i < ranges.size(); i++) {
            if (i == ranges.size() - 1) {
                ranges.get(i).maxDraw = MAX_VALUE * pixelPerUnit;
            }
            else {
                ranges.get(i).maxDraw = ranges.get(i + 1).minDraw;
            }
        }
        for (int i = 0; i < ranges.size(); i++) {
            ranges.get(i).minDrawMirrored = (height - ranges.get(i).maxDraw);
            ranges.get(i).maxDrawMirrored = (height - ranges.get(i).minDraw);
            // max is only refreshed once there is a real height. It is rounded to one decimal and
            // then truncated by the int cast, so 240 / 2 = 120.0 gives 120.
            if (ranges.get(i).maxDraw > 0) {
            	ranges.get(i).max = (int) round(ranges.get(i).maxDraw / pixelPerUnit, 1, BigDecimal.ROUND_HALF_UP);    
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchY = event.getY();
        float pixelPerUnit = height / ((float) MAX_VALUE);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < ranges.size() - 1; i++) {
                    RangeInfo range = ranges.get(i);
                    // The hit area is one handle height centred on the boundary. If areas overlap,
                    // the loop keeps going and the last matching boundary wins.
                    float move_area_min = (range.minDrawMirrored - rangeHandleHeight / 2);
                    float move_area_max = (range.minDrawMirrored + rangeHandleHeight / 2);
                    if (touchY >= move_area_min && touchY <= move_area_max) {
                        movingRange = i;
                        diff = range.minDrawMirrored - touchY;
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (movingRange >= 0) {
                    float newPos = touchY + diff;
                    // newPos is a screen y. Boundary j must stay at least one handle height above
                    // boundary j-1, or above the bottom when j is 0. It must also stay one handle
                    // height below boundary j+1, or below the top when it is the last boundary.
                    // The lower-limit clamp runs second, so it wins if the two limits conflict.
                    float lowerLimit = movingRange == 0 ? height - rangeHandleHeight : ranges.get(movingRange - 1).minDrawMirrored - rangeHandleHeight;
                    float upperLimit = movingRange == ranges.size() - 2 ? rangeHandleHeight : ranges.get(movingRange + 1).minDrawMirrored + rangeHandleHeight;
                    if (newPos <= upperLimit) newPos = upperLimit;
                    if (newPos >= lowerLimit) newPos = lowerLimit;

                    // Converts the screen y back into units as zone j+1's min; calcRanges then
                    // derives zone j's max from it. For example, with height 480, newPos 220 gives
                    // minDraw 260, which becomes min 130.
                    ranges.get(movingRange + 1).minDraw = height - newPos;
                    int newStart = (int) round(ranges.get(movingRange + 1).minDraw / pixelPerUnit, 1, BigDecimal.ROUND_HALF_UP);
                    ranges.get(movingRange + 1).min = newStart;

                    calcRanges();

                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Runs on every ACTION_UP, even one that did not drag anything, so the listener is
                // called then too.
                movingRange = -1;
                diff = 0;
                // The listener receives the view's own list, not a copy, so edits it makes change
                // what the view draws.
                if (listener != null) listener.onRangesChanged(ranges);
                invalidate();
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what makes the later MOVE and UP events
        // arrive here.
        return true;
    }

    /**
     * BigDecimal takes the float's exact binary value before rounding, so halves are judged on
     * that exact value.
     */
    public static float round(float d, int decimalPlace, int roundingMode) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(decimalPlace, roundingMode);
        return bd.floatValue();
    }


    public interface OnRangesChangedListener {
        public void onRangesChanged(ArrayList<RangeInfo> ranges);
    }

    /**
     * min and max are in scale units. minDraw and maxDraw are pixels measured up from the bottom;
     * the mirrored pair are the matching screen y values, with minDrawMirrored being the top edge.
     */
    public static class RangeInfo {
        public String title;
        public int color;
        public int min;
        public int max;
        public float minDraw;
        public float maxDraw;
        public float minDrawMirrored;
        public float maxDrawMirrored;

        public RangeInfo(String title, int color, int min) {
            this.title = title;
            this.color = color;
            this.min = min;
        }

        public String toString() {
            return min + " - " + max;
        }
    }

    public ArrayList<RangeInfo> getRanges() {
        return ranges;
    }

    /**
     * The new list is drawn in the order given, and the handle limits assume the mins are in
     * ascending order.
     */
    public void setRanges(ArrayList<RangeInfo> ranges) {
        this.ranges = ranges;
        calcRanges();
        invalidate();
    }
}
