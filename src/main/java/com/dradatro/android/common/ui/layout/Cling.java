/*
 * Full-screen overlay that dims the activity, marks a target point with a circle and a highlight
 * drawable, and draws an arrow toward it. Callers first run init, either with a view whose center
 * becomes the target or with a ready position, and then call show, which attaches the overlay over
 * the activity content with a fade. Each dispatchDraw rebuilds the dimmed layer, and a touch
 * inside the circle dismisses the overlay unless the subclass blocks it. Subclasses supply an
 * optional child layout and the cancel and dismiss-block rules; cleanup resets initialized so init
 * can run again.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.Dimens;
import com.dradatro.android.common.Drawables;

public abstract class Cling extends FrameLayout {
    private Drawable arrowDrawable;
    private int referenceSize;
    private int bottomMargin;
    private Paint circlePaint;
    private float circleRadius = 0.0F;
    private Bitmap arrowBitmap;
    private boolean dismissed = false;
    private int circleSize;
    private boolean initialized = false;
    private Activity activity;
    private int[] targetPosition;
    private Drawable cachedDrawable;
    private Paint arrowPaint;

    public Cling(Context context)
    {
        this(context, null);
    }

    public Cling(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public Cling(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void init(Activity activity, View target)
    {
        // Returns silently on null input or when the project configuration disables clings, which
        // leaves the overlay uninitialized so show does nothing.
        if ((activity == null) || (target == null) || (ApplicationStatus.getInstance().getProjectConfiguration().areClingsDisabled())) {
            return;
        }

        Window window = activity.getWindow();
        Rect r = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(r);

        // Top of the content area; older platforms need the status bar offset added
        int top = com.dradatro.android.common.util.DradatroUtils.getSdkVersion() >= 11 ? window
                .findViewById(android.R.id.content).getTop() : window
                .findViewById(android.R.id.content).getTop() + r.top;

        int[] targetPosition = new int[2];
        target.getLocationOnScreen(targetPosition);

        // Center of the target, relative to the content area
        targetPosition[0] += target.getWidth() / 2;
        // Example: a target at screen (100, 300), 80×40 in size, with a content top of 75 gives
        // (140, 245).
        targetPosition[1] = (targetPosition[1] + target.getHeight() / 2 - top);

        // setOnTouchListener replaces any touch listener the target already had.
        target.setOnTouchListener(new ClingTouchListener(this));

        init(activity, targetPosition);
    }

    public void init(Activity activity, int[] targetPosition)
    {
        // Repeat calls are ignored until cleanup clears initialized.
        if (ApplicationStatus.getInstance().getProjectConfiguration().areClingsDisabled() || this.initialized) {
            return;
        }

        this.activity = activity;
        this.targetPosition = targetPosition;

        Resources resources = getContext().getResources();
        this.arrowDrawable = resources.getDrawable(Drawables.cling_highlight);
        this.referenceSize = resources.getDimensionPixelSize(Dimens.cling_reference_size);
        this.circleSize = resources.getDimensionPixelSize(Dimens.cling_circle_size);
        // The radius equals the circle size dimension; it drives the hit test and the highlight
        // scaling, while circleSize sets the arrow offset.
        this.circleRadius = this.circleSize * 1.0F;
        this.bottomMargin = resources.getDimensionPixelSize(Dimens.cling_bottom_margin);

        this.circlePaint = new Paint();
        this.circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        this.circlePaint.setColor(0xFFFFFF);
        this.circlePaint.setAlpha(0);

        this.arrowPaint = new Paint();
        this.arrowPaint.setAntiAlias(false);
        this.arrowPaint.setFilterBitmap(false);

        int layoutResId = getLayoutResId();
        // A subclass returns 0 or less to add no child layout.
        if (layoutResId > 0) {
            addView(ViewGroup.inflate(activity, layoutResId, null));
        }

        this.initialized = true;
    }

    protected abstract int getLayoutResId();

    public void show(boolean animated, int duration)
    {
        // Without init, or once the activity is finishing, nothing is attached.
        if ((!this.initialized) || (this.activity == null) || (this.activity.isFinishing())) {
            return;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);

        // Attached at match-parent size over the content; a second show on the same instance would
        // add a view that already has a parent, which Android rejects with an exception.
        this.activity.addContentView(this, lp);
        setVisibility(0);

        // With animated false the fade runs with zero duration, so the overlay appears at once.
        int animationDuration = !animated ? 0 : duration;

        AlphaAnimation anim = new AlphaAnimation(0.0F, 1.0F);
        anim.setDuration(animationDuration);
        startAnimation(anim);

        bringToFront();
    }

    protected abstract boolean isCancelable();

    public void dismiss(int duration)
    {
        AlphaAnimation anim = new AlphaAnimation(1.0F, 0.0F);
        anim.setDuration(duration);
        startAnimation(anim);

        anim.setAnimationListener(new ClingDismissListener(this));
        anim.start();

        // Set at once, before the fade-out ends, so isDismissed returns true while the overlay is
        // still fading.
        this.dismissed = true;
    }

    public boolean isDismissed()
    {
        return this.dismissed;
    }

    public void cleanup()
    {
        this.arrowDrawable = null;
        this.cachedDrawable = null;
        // With initialized false, dispatchDraw skips the overlay and init may load resources
        // again.
        this.initialized = false;
    }

    private int[] computeTargetPosition()
    {
        // Without a stored target, the point defaults to the horizontal center, half the bottom
        // margin above the bottom edge: a height of 1200 with a margin of 100 gives (width/2,
        // 1150).
        if (this.targetPosition != null) {
            return this.targetPosition;
        }
        int[] targ = new int[2];
        targ[0] = (getMeasuredWidth() / 2);
        targ[1] = (getMeasuredHeight() - this.bottomMargin / 2);
        return targ;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        if (this.initialized) {
            DisplayMetrics dm = new DisplayMetrics();
            this.activity.getWindowManager()
                    .getDefaultDisplay().getMetrics(dm);

            // A new full-size bitmap is made for every frame and recycled after use; it holds the
            // dim layer with the circle and the highlight.
            Bitmap bitmap = Bitmap.createBitmap(
                    getMeasuredWidth(),
                    getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);

            Canvas tempCanvas = new Canvas(bitmap);
            tempCanvas.drawColor(-872415232);

            // Scales the highlight drawable with the circle: a radius of 60 over a reference of
            // 120 gives 0.5, turning a 200×100 drawable into 100×50.
            float sizeScale = this.circleRadius
                    / this.referenceSize;

            int arrowWidth = (int) (this.arrowDrawable
                    .getIntrinsicWidth() * sizeScale);
            int arrowHeight = (int) (this.arrowDrawable
                    .getIntrinsicHeight() * sizeScale);

            int[] targetPosition = computeTargetPosition();
            int centerX = targetPosition[0];
            int centerY = targetPosition[1];

            // The circle and highlight are skipped when x equals -1000 or y is at or below -1000;
            // the arrow is still drawn.
            if ((centerX != -1000) && (centerY > -1000)) {
                tempCanvas.drawCircle(centerX, centerY,
                        this.circleRadius, this.circlePaint);

                this.arrowDrawable.setBounds(
                        centerX - arrowWidth / 2,
                        centerY - arrowHeight / 2,
                        centerX + arrowWidth / 2,
                        centerY + arrowHeight / 2);

                this.arrowDrawable.draw(tempCanvas);
            }

            if (this.cachedDrawable == null) {
                this.cachedDrawable = getResources().getDrawable(
                        Drawables.cling_arrow);
            }
            // Decoded once and kept for later frames.
            if (this.arrowBitmap == null) {
                this.arrowBitmap = BitmapFactory
                    .decodeResource(getResources(), Drawables.cling_arrow);
            }

            boolean bottom = centerY > getMeasuredHeight() * 0.666666F;
            boolean right = centerX > getMeasuredWidth() / 2;

            int arrowOffset = this.circleSize / 3;

            // Rotate the arrow so it points at the target from the open side of the screen
            int arrowAngle = 0;
            // Quadrants: top-left 0, top-right 60, bottom-left 240 and bottom-right 180 degrees.
            // On a 1080×1920 overlay, a center at (900, 1500) lies below 1280 and right of 540,
            // which gives 180.
            if (!bottom) {
                if (right)
                    arrowAngle = 60;
            }
            else if (!right)
                arrowAngle = 240;
            else {
                arrowAngle = 180;
            }

            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);

            canvas.save();
            canvas.rotate(arrowAngle, centerX, centerY);
            // The arrow sits circleSize/3 to the right of and below the center, then the whole
            // canvas is rotated about that center.
            canvas.drawBitmap(this.arrowBitmap, centerX + arrowOffset, centerY
                    + arrowOffset, this.arrowPaint);
            canvas.restore();

            bitmap.recycle();
        }

        // Children, including any inflated layout, are drawn on top of the overlay.
        super.dispatchDraw(canvas);
    }

    // Touches inside the highlighted circle are not consumed; touches outside it are
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean isOutside = false;

        int[] targetPosition = computeTargetPosition();
        // Example: with the target at (140, 245), a touch at (170, 285) is 50 away, inside a
        // radius of 60, so the overlay dismisses without a fade.
        double distance = Math.sqrt(
                Math.pow(event.getX() - targetPosition[0], 2.0D) + Math.pow(
                        event.getY() - targetPosition[1], 2.0D));

        if (distance < this.circleRadius) {
            if (!isDismissBlocked()) {
                dismiss(0);
            }
        } else {
            isOutside = true;
        }

        return isOutside;
    }

    /**
     * Returning true keeps the overlay up even when the circle is tapped.
     */
    protected abstract boolean isDismissBlocked();
}
