/*
 * Draws up to three data series (Y1, Y2, Y3) over a shared time axis on a four-row grid, with axis
 * titles and value labels. A caller stores each series with setValues, which enables it and
 * immediately computes its four axis labels from the series' min and max. The caller sets the X
 * labels with setXMax and the titles with the title setters. onDraw always paints the grid and
 * titles, but it draws labels and series only once X labels exist and every enabled series has
 * labels. Y2 labels are formatted as minutes:seconds when setColor has switched Y2 to the pace
 * colour, so setColor must come before setValues(Y2) for that format to apply.
 */
package com.dradatro.android.pedometer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dradatro.android.common.util.WorkoutMath;
import com.dradatro.android.pedometer.helper.PedometerUtils;
import com.dradatro.android.pedometer.pro.R;

public class GraphView extends View {

    /**
     * Alpha, out of 255, put on the paint for filled areas; paintLineGraph sets it after its point
     * loop because setColor inside the loop would reset alpha.
     */
    private static final int ALPHA_FILL = 110;

    /**
     * Axis id used only by setXMax to make calcLabels build the five X labels; it is kept apart
     * from the public series ids 0 to 2.
     */
    private static final int X = 3;

    /**
     * Series ids taken by setValues, setGraphEnabled and setStyle; any other value matches no case
     * in their switches.
     */
    public static final int Y1 = 0;
    public static final int Y2 = 1;
    public static final int Y3 = 2;

    private static final int TEXT_SIZE_TITLE = 12;
    private static final int TEXT_SIZE_LABEL = 10;
    private static final float STROKE_WIDTH = 3.5f;
    private static final float STROKE_GRID_WIDTH = 0.33f;
    private static final int BORDER = 12;
    private static final int PADDING = 2;

    /**
     * NUMBER_SEGMENTS_Y sets both the label count per Y axis and the grid row count; drawGrid
     * divides by a literal 3, so grid rows line up with labels only while this stays 4.
     */
    private static final int NUMBER_SEGMENTS_X = 5;
    private static final int NUMBER_SEGMENTS_Y = 4;

    private static final int COLOR_Y1 = Color.GRAY;
    private static final int COLOR_Y2_SPEED = Color.rgb(69, 114, 167);
    private static final int COLOR_Y2_PACE = Color.rgb(137, 165, 78);
    private static final int COLOR_Y3 = Color.rgb(200, 100, 70);
    private static int COLOR_X = Color.DKGRAY;
    private static int COLOR_GRID = Color.GRAY;
    private static int COLOR_GRID_DARK = Color.BLACK;

    /**
     * Also serves as the pace/speed flag: isPaceVisible compares it with COLOR_Y2_PACE, and
     * setColor switches it.
     */
    private int COLOR_Y2 = COLOR_Y2_SPEED;

    private final int textSizeTitle;
    private final int textSizeLabel;

    private final float strokeWidth;
    private final float strokeGridWidth;

    private final int border;
    /**
     * Left edge of the plot area, two borders in from the view edge; titles, labels, grid and
     * series all start here.
     */
    private final int xStart;
    private final int padding;

    public static int LINE = 0;
    public static int BAR = 1;

    /**
     * Chooses between drawing Y1 as bars (BAR) and drawing every enabled series as line paths;
     * init sets it to LINE.
     */
    private int type;

    public GraphView(Context context) {
        this(context, null);
    }

    public GraphView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Each dp constant becomes pixels once here, so all later layout math is in pixels.
        textSizeTitle = PedometerUtils.dpToPx(context, TEXT_SIZE_TITLE);
        textSizeLabel = PedometerUtils.dpToPx(context, TEXT_SIZE_LABEL);
        strokeWidth = PedometerUtils.dpToPx(context, STROKE_WIDTH);
        strokeGridWidth = PedometerUtils.dpToPx(context, STROKE_GRID_WIDTH);
        border = PedometerUtils.dpToPx(context, BORDER);
        xStart = border * 2;
        padding = PedometerUtils.dpToPx(context, PADDING);

        // init reads the pixel sizes computed above, so it has to run after them.
        init();
    }

    private final Paint paintGrid = new Paint();

    /**
     * labelsY1 and labelValuesY1 are parallel arrays filled by calcLabels, with index 0 holding
     * the top (largest) label; isSetY1 decides whether the series is drawn.
     */
    private boolean isSetY1 = false;
    private String titleY1 = "";
    private final Paint paintTitleY1 = new Paint();
    private final Paint paintLabelY1 = new Paint();
    private float[] valuesY1 = null;
    private String[] labelsY1;
    private int[] labelValuesY1;
    private Style mY1Style;

    private boolean isSetY2 = false;
    private String titleY2 = "";
    private final Paint paintTitleY2 = new Paint();
    private final Paint paintLabelY2 = new Paint();
    private float[] valuesY2 = null;
    private String[] labelsY2;
    private int[] labelValuesY2;
    private Style mY2Style;

    private boolean isSetY3 = false;
    private String titleY3 = "";
    private final Paint paintTitleY3 = new Paint();
    private final Paint paintLabelY3 = new Paint();
    private float[] valuesY3 = null;
    private String[] labelsY3;
    private int[] labelValuesY3;
    private Style mY3Style;

    private String titleX = "";
    private final Paint paintTitleX = new Paint();
    private final Paint paintLabelX = new Paint();
    private String[] labelsX;
    /**
     * When set, getMin skips zeros for that series, so the axis and scaling start at the smallest
     * positive value.
     */
    private boolean ignoreZeroValuesY1;
    private boolean ignoreZeroValuesY2;
    private boolean ignoreZeroValuesY3;

    private void init() {
        type = LINE;

        paintGrid.setAntiAlias(true);
        paintGrid.setColor(getContext().getResources().getColor(R.color.divider));
        paintGrid.setStrokeWidth(strokeGridWidth);

        paintTitleY1.setAntiAlias(true);
        paintTitleY1.setTextAlign(Align.LEFT);
        paintTitleY1.setTextSize(textSizeTitle);
        paintTitleY1.setColor(COLOR_Y1);

        paintLabelY1.setAntiAlias(true);
        paintLabelY1.setTextAlign(Align.RIGHT);
        paintLabelY1.setTextSize(textSizeLabel);
        paintLabelY1.setColor(COLOR_Y1);

        paintTitleY2.setAntiAlias(true);
        // Y2's title is right-aligned because onDraw draws it at the right end of the plot; Y3's
        // title is centred. onDraw re-sets the label alignments on each draw, depending on which
        // series are enabled.
        paintTitleY2.setTextAlign(Align.RIGHT);
        paintTitleY2.setTextSize(textSizeTitle);
        paintTitleY2.setColor(COLOR_Y2);

        paintLabelY2.setAntiAlias(true);
        paintLabelY2.setTextAlign(Align.LEFT);
        paintLabelY2.setTextSize(textSizeLabel);
        paintLabelY2.setColor(COLOR_Y2);

        paintTitleY3.setAntiAlias(true);
        paintTitleY3.setTextAlign(Align.CENTER);
        paintTitleY3.setTextSize(textSizeTitle);
        paintTitleY3.setColor(COLOR_Y3);

        paintLabelY3.setAntiAlias(true);
        paintLabelY3.setTextAlign(Align.RIGHT);
        paintLabelY3.setTextSize(textSizeLabel);
        paintLabelY3.setColor(COLOR_Y3);

        paintTitleX.setAntiAlias(true);
        paintTitleX.setTextAlign(Align.CENTER);
        paintTitleX.setTextSize(textSizeTitle);
        paintTitleX.setColor(COLOR_X);

        paintLabelX.setAntiAlias(true);
        paintLabelX.setTextAlign(Align.CENTER);
        paintLabelX.setTextSize(textSizeLabel);
        paintLabelX.setColor(COLOR_X);

        mY1Style = Style.FILL_AND_STROKE;
        mY2Style = Style.FILL_AND_STROKE;
        mY3Style = Style.FILL_AND_STROKE;
    }

    /**
     * Loads sample values for all three series and a title for each axis; setStyle makes Y3 a
     * plain line.
     */
    private void dummyInit() {
        isSetY1 = true;
        titleY1 = "Speed (kph)";
        setValues(Y1, new float[] { 0.0f, 3f, 10f, 5f, 40f, 23f, 45f, 23f, 46f, 23f, 12f, 2f, 45f, 28f, 6f });

        isSetY2 = true;
        titleY2 = "Altitude (m)";
        setValues(Y2, new float[] { 2.0f, 1.5f, 2.5f, 1.0f, 3f, 2f, 1.5f, 2.5f, 1.0f, 3f, 2f, 1.5f, 2.5f, 1.0f, 3f, 2f,
                1.5f, 2.5f, 1.0f, 3f, 2f, 1.5f });

        isSetY3 = true;
        titleY3 = "Heart rate (bpm)";
        setValues(Y3, new float[] { 0f, 64f, 70f, 72f, 81f, 69f, 60f, 58f, 62f, 65f, 71f });
        setStyle(Y3, Style.STROKE);

        titleX = "Distance (km)";
        setXMax(6.5f);
    }

    /**
     * Builds the X labels from the range 0..max, with max in milliseconds. For max = 600000, the
     * step is 150000, giving labels for 0, 150, 300, 450 and 600 seconds.
     */
    public void setXMax(float max) {
        calcLabels(new float[] { 0, max }, X, false);
    }

    public void setValues(int type, float[] values) {
        setValues(type, values, false);
    }

    /**
     * Keeps a reference to the caller's array, so onDraw plots later changes made to it, while the
     * labels stay as computed here until the next call. values must not be null, because getMax
     * reads its length.
     */
    public void setValues(int type, float[] values, boolean ignoreZeroValues) {

        switch (type) {
            case Y1:
                this.valuesY1 = values;
                this.ignoreZeroValuesY1 = ignoreZeroValues;
                break;
            case Y2:
                this.valuesY2 = values;
                this.ignoreZeroValuesY2 = ignoreZeroValues;
                break;
            case Y3:
                this.valuesY3 = values;
                this.ignoreZeroValuesY3 = ignoreZeroValues;
                break;
        }

        setGraphEnabled(type, true);
        calcLabels(values, type, ignoreZeroValues);
    }

    /**
     * Only toggles the flag; enabling a series that never got values leaves its labels null, and
     * onDraw then skips all labels and series.
     */
    public void setGraphEnabled(int type, boolean enable) {
        switch (type) {
            case Y1:
                isSetY1 = enable;
                break;
            case Y2:
                isSetY2 = enable;
                break;
            case Y3:
                isSetY3 = enable;
                break;
        }
    }

    /**
     * FILL or FILL_AND_STROKE makes paintLineGraph draw only the filled area, and any other style
     * draws only the line.
     */
    public void setStyle(int type, Style style) {
        switch (type) {
            case Y1:
                mY1Style = style;
                break;
            case Y2:
                mY2Style = style;
                break;
            case Y3:
                mY3Style = style;
                break;
        }
    }

    /**
     * The maximum counts every value, while the minimum ignores negatives, and also zeros when
     * ignoreZeroValues is set. For a Y axis, four labels run from index 3 = min up to index 0 =
     * max, cut to int. Values 0..45 give a step of 15 and labels "45", "30", "15", "0".
     */
    private void calcLabels(float[] valuesY12, int type, boolean ignoreZeroValues) {
        float max = getMax(valuesY12);
        float min = getMin(valuesY12, ignoreZeroValues);

        // calc labels for the given axis
        switch (type) {
            case Y1:
                labelsY1 = new String[NUMBER_SEGMENTS_Y];
                labelValuesY1 = new int[NUMBER_SEGMENTS_Y];
                int dec = 0;
                float range = (max - min);
                float step = range / (NUMBER_SEGMENTS_Y - 1);
                for (int i = NUMBER_SEGMENTS_Y - 1; i >= 0; i--) {
                    int y = (int) (step * dec + min);
                    labelsY1[i] = String.format("%d", y);
                    labelValuesY1[i] = y;
                    dec++;
                }
                break;
            case Y2:
                labelsY2 = new String[NUMBER_SEGMENTS_Y];
                labelValuesY2 = new int[NUMBER_SEGMENTS_Y];
                dec = 0;
                range = (max - min);
                step = range / (NUMBER_SEGMENTS_Y - 1);
                for (int i = NUMBER_SEGMENTS_Y - 1; i >= 0; i--) {
                    if (isPaceVisible()) {
                        float y2 = step * dec + min;
                        // Treats y2 as decimal minutes and turns the fraction into seconds, so 5.5
                        // becomes "5:30"; labelValuesY2 stays 0 in this branch.
                        int min2 = (int) (y2 * 60) % 60;
                        labelsY2[i] = String.format("%d:%02d", (int) y2, min2);

                    } else {
                        int y = (int) (step * dec + min);
                        labelsY2[i] = String.format("%d", y);
                        labelValuesY2[i] = y;
                    }
                    dec++;
                }
                break;
            case Y3:
                labelsY3 = new String[NUMBER_SEGMENTS_Y];
                labelValuesY3 = new int[NUMBER_SEGMENTS_Y];
                dec = 0;
                range = (max - min);
                step = range / (NUMBER_SEGMENTS_Y - 1);
                for (int i = NUMBER_SEGMENTS_Y - 1; i >= 0; i--) {
                    int y = (int) (step * dec + min);
                    labelsY3[i] = String.format("%d", y);
                    labelValuesY3[i] = y;
                    dec++;
                }
                break;
            // X labels run in ascending order from index 0 = min. Values are divided by 1000
            // before formatting, so they are taken as milliseconds.
            case X:
                labelsX = new String[NUMBER_SEGMENTS_X];
                dec = 0;
                range = (max - min);
                step = range / (NUMBER_SEGMENTS_X - 1);
                for (int i = 0; i < NUMBER_SEGMENTS_X; i++) {
                    // Below one hour (3600000 ms), substring(3) drops the first three characters
                    // of the formatted hours:minutes:seconds text.
                    if (max < 60 * 60 * 1000) {
                        labelsX[i] =
                                WorkoutMath.formatDuration((long) (((step * dec) + min) / 1000), "%02d:%02d:%02d")
                                        .substring(3);
                    } else {
                        labelsX[i] = WorkoutMath.formatDuration((long) (((step * dec) + min) / 1000), "%02d:%02d:%02d");
                    }
                    dec++;
                }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // hExt and wExt are the plot height and width once four borders are removed; the plot
        // spans y from 2*border to height - 2*border.
        float hExt = getHeight() - 4 * border;
        float wExt = getWidth() - 4 * border;

        // Passing getWidth() - border, from which drawGrid removes one more border, makes the grid
        // lines end at xStart + wExt.
        drawGrid(canvas, hExt, xStart, getWidth() - border);

        canvas.drawText(titleX, xStart + wExt / 2, getHeight() - 4, paintTitleX);

        canvas.drawText(titleY1, xStart, (int) (border * 1.5), paintTitleY1);
        canvas.drawText(titleY2, xStart + wExt, (int) (border * 1.5), paintTitleY2);
        canvas.drawText(titleY3, xStart + wExt / 2, (int) (border * 1.5), paintTitleY3);

        // Until X labels exist and every enabled series has labels, only the grid and titles are
        // drawn.
        if (labelsX != null && (!isSetY1 || labelsY1 != null) && (!isSetY2 || labelsY2 != null)
                && (!isSetY3 || labelsY3 != null)) {
            if (isSetY1 || isSetY2 || isSetY3) {

                int yLabels;

                // The row count comes from whichever label array exists first; every array
                // calcLabels builds has NUMBER_SEGMENTS_Y entries.
                if (labelsY1 != null) {
                    yLabels = labelsY1.length;
                } else if (labelsY2 != null) {
                    yLabels = labelsY2.length;
                } else {
                    yLabels = labelsY3.length;
                }

                for (int i = 0; i < yLabels; i++) {
                    // Row i sits on grid line i, matching drawGrid, so label index 0 (the max) is
                    // at the top.
                    float y = hExt / (yLabels - 1) * i + border * 2;

                    // With all three series, Y1 and Y3 share the left side: Y1 sits just below
                    // each grid line and Y3 just above it, with Y2 on the right. Alignments are
                    // set again each time because the other cases change the same shared paints.
                    if (isSetY1 && isSetY2 && isSetY3) {
                        paintLabelY2.setTextAlign(Align.LEFT);
                        paintLabelY3.setTextAlign(Align.RIGHT);
                        canvas.drawText(labelsY1[i], xStart - padding, (textSizeLabel) + y,
                                prepareLabelPaint(Y1, paintLabelY1, labelValuesY1[i]));
                        canvas.drawText(labelsY2[i], (xStart + wExt + padding), (int) (textSizeLabel / 2.5) + y,
                                prepareLabelPaint(Y2, paintLabelY2, labelValuesY2[i]));
                        canvas.drawText(labelsY3[i], xStart - padding, y - padding, paintLabelY3);

                    } else if (isSetY1 && isSetY2) {
                        paintLabelY2.setTextAlign(Align.LEFT);
                        canvas.drawText(labelsY1[i], xStart - padding, (int) (textSizeLabel / 2.5) + y,
                                prepareLabelPaint(Y1, paintLabelY1, labelValuesY1[i]));
                        canvas.drawText(labelsY2[i], (xStart + wExt + padding), y + (int) (textSizeLabel / 2.5),
                                prepareLabelPaint(Y2, paintLabelY2, labelValuesY2[i]));
                    } else if (isSetY1 && isSetY3) {
                        paintLabelY3.setTextAlign(Align.LEFT);
                        canvas.drawText(labelsY1[i], xStart - padding, (int) (textSizeLabel / 2.5) + y,
                                prepareLabelPaint(Y1, paintLabelY1, labelValuesY1[i]));
                        canvas.drawText(labelsY3[i], (xStart + wExt + padding), y + (int) (textSizeLabel / 2.5),
                                prepareLabelPaint(Y3, paintLabelY3, labelValuesY3[i]));
                    } else if (isSetY2 && isSetY3) {
                        paintLabelY2.setTextAlign(Align.RIGHT);
                        paintLabelY3.setTextAlign(Align.LEFT);

                        canvas.drawText(labelsY2[i], xStart - padding, (int) (textSizeLabel / 2.5) + y,
                                prepareLabelPaint(Y2, paintLabelY2, labelValuesY2[i]));
                        canvas.drawText(labelsY3[i], (xStart + wExt + padding), y + (int) (textSizeLabel / 2.5),
                                prepareLabelPaint(Y3, paintLabelY3, labelValuesY3[i]));
                    } else if (isSetY1) {
                        canvas.drawText(labelsY1[i], xStart - padding, y + (int) (textSizeLabel / 2.5),
                                prepareLabelPaint(Y1, paintLabelY1, labelValuesY1[i]));
                    } else if (isSetY2) {
                        paintLabelY2.setTextAlign(Align.RIGHT);
                        canvas.drawText(labelsY2[i], xStart - padding, y + (int) (textSizeLabel / 2.5),
                                prepareLabelPaint(Y2, paintLabelY2, labelValuesY2[i]));
                    } else if (isSetY3) {
                        paintLabelY3.setTextAlign(Align.RIGHT);
                        canvas.drawText(labelsY3[i], xStart - padding, y + (int) (textSizeLabel / 2.5),
                                prepareLabelPaint(Y3, paintLabelY3, labelValuesY3[i]));
                    }
                }
            }

            int xLabels = labelsX.length - 1;

            for (int i = 0; i < labelsX.length; i++) {
                float x = wExt / (xLabels) * i + xStart;

                // The end labels are aligned inward so they stay inside the plot. With wExt = 400
                // and 5 labels, they sit at xStart + 0, 100, 200, 300 and 400.
                if (i == labelsX.length - 1) {
                    paintLabelX.setTextAlign(Align.RIGHT);
                } else if (i == 0) {
                    paintLabelX.setTextAlign(Align.LEFT);
                } else {
                    paintLabelX.setTextAlign(Align.CENTER);
                }

                canvas.drawText(labelsX[i], x, getHeight() - border - padding + 5, paintLabelX);
            }

            if (type == BAR && isSetY1 && valuesY1 != null) {
                // A flat series (max equal to min) is skipped, because the height scale would
                // divide by zero.
                if (getMax(valuesY1) != getMin(valuesY1, ignoreZeroValuesY1)) {

                    float w = getWidth() - border * 3;

                    // Each value gets an equal slice of the width minus three borders; bars are
                    // filled with paintGrid, which drawGrid last set to COLOR_GRID_DARK.
                    float barWidth = w / valuesY1.length;

                    for (int i = 0; i < valuesY1.length; i++) {

                        // Scales the value linearly so that the minimum gets height 0 and the
                        // maximum gets hExt.
                        float value =
                                (valuesY1[i] - getMin(valuesY1, ignoreZeroValuesY1))
                                        / (getMax(valuesY1) - getMin(valuesY1, ignoreZeroValuesY1)) * hExt;

                        canvas.drawRect(xStart + i * barWidth, border - value + hExt, xStart + i * barWidth - 1
                                + barWidth, getHeight() - (border - 1), paintGrid);
                    }
                }
            } else {
                if (isSetY1) {
                    // Passing getWidth() - border, from which paintLineGraph removes three more
                    // borders, gives each series a plot width of wExt; range is max minus the
                    // (possibly zero-skipping) min.
                    paintLineGraph(canvas, Y1, COLOR_Y1, valuesY1, getWidth() - border,
                            getMin(valuesY1, ignoreZeroValuesY1),
                            getMax(valuesY1) - getMin(valuesY1, ignoreZeroValuesY1), hExt, mY1Style);
                }

                if (isSetY2) {
                    paintLineGraph(canvas, Y2, COLOR_Y2, valuesY2, getWidth() - border,
                            getMin(valuesY2, ignoreZeroValuesY2),
                            getMax(valuesY2) - getMin(valuesY2, ignoreZeroValuesY2), hExt, mY2Style);
                }

                if (isSetY3) {
                    paintLineGraph(canvas, Y3, COLOR_Y3, valuesY3, getWidth() - border,
                            getMin(valuesY3, ignoreZeroValuesY3),
                            getMax(valuesY3) - getMin(valuesY3, ignoreZeroValuesY3), hExt, mY3Style);
                }
            }
        }
    }

    /**
     * Returns the paint unchanged; because it is public and non-final, a subclass can override it
     * to vary a label's paint by series and value.
     */
    public Paint prepareLabelPaint(int type, Paint p, int value) {
        return p;
    }

    private void drawGrid(Canvas canvas, float hExt, float xStart, float width) {
        for (int i = 0; i < NUMBER_SEGMENTS_Y; i++) {
            // hExt / 3 places four rows from 2*border down to the plot bottom, and the bottom row,
            // as the baseline, gets the darker colour.
            float y = hExt / 3 * i + border * 2;

            if (i == NUMBER_SEGMENTS_Y - 1) {
                paintGrid.setColor(COLOR_GRID_DARK);
            } else {
                paintGrid.setColor(COLOR_GRID);
            }
            canvas.drawLine(xStart, y, width - border, y, paintGrid);
        }
    }

    private void paintLineGraph(Canvas canvas, int type, int color, float[] values, float width, float min, float range,
            float hExt, Style style) {
        // A flat series draws nothing, because range would be zero in the scaling below.
        if (getMax(values) != min) {
            float mPaintWidth = width - border * 3;
            // Each point gets a slot of delta. Point 0 is at xStart and point i at i*delta +
            // xStart + 1 + delta/2, so with a width of 400 and 10 values, point 1 sits at xStart +
            // 61.
            float delta = (mPaintWidth) / values.length;
            float delta2 = delta / 2;

            float bottomLine = hExt + border * 2;

            Path pathFill = new Path();
            Path pathStroke = new Path();

            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(color);
            p.setStrokeWidth(strokeWidth);
            p.setStyle(style);

            // Runs before the loop, so the shadow colour comes from the paint's colour at this
            // point.
            preparePaint(p, type, xStart, border, getWidth(), hExt + border, min, min + range);

            // The fill path starts at the bottom-left corner so that the filled area reaches down
            // to the baseline.
            pathFill.moveTo(xStart, bottomLine);

            for (int i = 0; i < values.length; i++) {
                // The colour the path is drawn with is the paint's colour at drawPath time, which
                // is the one set for the last point the loop handled.
                p.setColor(getLineColor(values[i], type));

                // Values below min, such as negatives or zeros skipped by getMin, are clamped to
                // the baseline.
                float y = values[i] - min;

                if (y < 0) {
                    y = 0;
                }

                y = (y / range * hExt);

                if (i == 0) {
                    pathStroke.moveTo(xStart, bottomLine - y);
                    pathFill.lineTo(xStart, bottomLine - y);
                }

                if (i > 0) {
                    float x = i * delta + (xStart + 1) + delta2;

                    y = bottomLine - y;

                    if (y > bottomLine) {
                        y = bottomLine;
                    }

                    // A negative value closes the fill down to the baseline and ends both paths at
                    // this point.
                    if (values[i] < 0) {
                        pathFill.lineTo(x, border * 2 + hExt);
                        break;
                    } else {
                        // Points whose rounded x or y is 0 are left out of both paths.
                        if (Math.round(x) != 0 && Math.round(y) != 0) {
                            pathFill.lineTo(x, y);
                            pathStroke.lineTo(x, y);
                        }

                        // After the last point, the fill runs down to the baseline so the area
                        // closes along the bottom.
                        if (i == values.length - 1) {
                            pathFill.lineTo(1 + x, bottomLine);
                            pathFill.lineTo(2 + x, bottomLine);
                        }
                    }
                }
            }

            // Only one path is drawn: FILL_AND_STROKE draws the fill alone, and any other style
            // draws the line alone.
            if (style == Style.FILL || style == Style.FILL_AND_STROKE) {
                p.setStyle(Style.FILL);
                p.setAlpha(ALPHA_FILL);
                canvas.drawPath(pathFill, p);
            } else {
                p.setStyle(Style.STROKE);
                canvas.drawPath(pathStroke, p);
            }
        }
    }

    /**
     * Hook for prepare paint styles
     * 
     */
    public void preparePaint(Paint p, int type, int xStart, int border, float width, float hExt, float min, float max) {
        // A corner radius of 57 rounds the joins of the path. Every series except Y1 also gets a
        // 2-pixel downward shadow in the paint's own colour at alpha 100.
        CornerPathEffect mEffect = new CornerPathEffect(19f * 3);
        p.setPathEffect(p.setPathEffect(mEffect));

        if (type != Y1) {
            p.setShadowLayer(1, 0, 2, Color.argb(100, Color.red(p.getColor()), Color.green(p.getColor()),
                    Color.blue(p.getColor())));
        }
    }

    private float getMax(float[] values) {
        final float max;
        // An empty array gives 0; otherwise the search starts from Integer.MIN_VALUE, so any
        // value, including a negative one, can become the maximum.
        if (values.length == 0) {
            max = 0;
        } else {
            max = Integer.MIN_VALUE;
        }

        float tmp = max;

        for (int i = 0; i < values.length; i++) {
            if (values[i] > tmp) {
                tmp = values[i];
            }
        }
        return tmp;
    }

    /**
     * Only values of 0 and up count, or only values above 0 when ignoreZeroes is set. If no value
     * qualifies, the result stays at Integer.MAX_VALUE. For {0, 3, -1}, it returns 0, or 3 when
     * ignoring zeros.
     */
    private float getMin(float[] values, boolean ignoreZeroes) {
        final float min;
        if (values.length == 0) {
            min = 0;
        } else {
            min = Integer.MAX_VALUE;
        }

        float tmp = min;

        for (int i = 0; i < values.length; i++) {
            if (values[i] < tmp
                    && ((!ignoreZeroes && values[i] >= 0) || (ignoreZeroes && values[i] > 0))) {
                tmp = values[i];
            }
        }
        return tmp;
    }

    public void setTitleY1(String titleY1) {
        this.titleY1 = titleY1;
    }

    public void setTitleY2(String titleY2) {
        this.titleY2 = titleY2;
    }

    public void setTitleY3(String titleY3) {
        this.titleY3 = titleY3;
    }

    public void setTitleX(String titleX) {
        this.titleX = titleX;
    }

    /**
     * Changes Y2's colour and its title and label paints; existing Y2 labels keep their format
     * until setValues recomputes them.
     */
    public void setColor(boolean isPaceEnabled) {
        if (isPaceEnabled) {
            COLOR_Y2 = COLOR_Y2_PACE;
        } else {
            COLOR_Y2 = COLOR_Y2_SPEED;
        }

        paintTitleY2.setColor(COLOR_Y2);
        paintLabelY2.setColor(COLOR_Y2);
    }

    public boolean isPaceVisible() {
        return COLOR_Y2 == COLOR_Y2_PACE;
    }

    /**
     * The value argument is not used; the colour depends only on the series, and unknown ids get
     * gray.
     */
    public int getLineColor(float f, int type) {
        switch (type) {
            case Y1:
                return COLOR_Y1;
            case Y2:
                return COLOR_Y2;
            case Y3:
                return COLOR_Y3;
            default:
                return Color.GRAY;
        }
    }
}
