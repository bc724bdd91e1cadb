/*
 * Abstract bottom-sheet container: the user drags a content view up and down over a background
 * that fades to 0.6 alpha. A header image sits above the sheet, and an optional floating button
 * rides on the sheet's top edge. Subclasses bind the children in initViews, which onFinishInflate
 * calls before building the ViewDragHelper; they also supply the collapsed offset, whether there
 * is a button, and whether the content scrolls. onLayout derives topOffset, slideRange and
 * collapsedOffset from the content height. The drag callback turns each new top into offsetRatio,
 * which layout, release snapping, touch interception and dismiss all read.
 */
package com.dradatro.android.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.view.FloatingActionButton;

public abstract class DraggableSheetLayout extends ViewGroup {

    protected View contentView, scrollableView, backgroundView;
    protected FloatingActionButton floatingButton;
    protected Fragment fragment;

    protected ViewDragHelper dragHelper;

    /**
     * topOffset is the sheet's fully open top and slideRange the distance from there to the bottom
     * edge. collapsedOffset is the resting distance below topOffset. onLayout sets all three;
     * imageSize comes from resources.
     */
    protected int slideRange, topOffset, collapsedOffset, imageSize;
    /**
     * The sheet's distance below topOffset as a fraction of slideRange: 0 is fully open, and 1 or
     * more is at or past the bottom edge.
     */
    protected float offsetRatio = 0;
    protected boolean fillScreen;

    /**
     * -1 means no gesture is in progress. It is set on ACTION_DOWN and reset on UP or CANCEL.
     */
    protected float lastTouchY = -1;
    /**
     * Remembers the button's last scale target, so animateFab starts an animation only when the
     * state flips.
     */
    protected boolean fabShown = true;

    protected ImageView imageView;

    protected OnViewMoveListener moveListener;

    public DraggableSheetLayout(Context context) {
        super(context);
        readDimensions();
    }

    public DraggableSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readDimensions();
    }

    public DraggableSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readDimensions();
    }

    /**
     * Children exist only after inflation, so subclasses bind them here first. The drag helper is
     * created afterwards with this layout as its parent.
     */
    @Override
    protected void onFinishInflate() {
        initViews();
        createDragHelper();
    }

    protected void readDimensions() {
        imageSize = getResources().getDimensionPixelSize(AppResources.Dimen.sharing_fragment_image_size);
    }

    protected void createDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the sheet is dragged; the header image and the button follow it through
                // onViewPositionChanged.
                return child == contentView;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the top between the fully open position and the bottom edge, so the sheet
                // can leave the screen but never rise above topOffset. E.g. with height 1000 and
                // topOffset 300, a request of 200 becomes 300 and one of 1200 becomes 1000.
                final int topBound = getPaddingTop() + topOffset;
                final int bottomBound = getHeight();
                return Math.min(Math.max(top, topBound), bottomBound);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                final float previousRatio = offsetRatio;
                // E.g. with topOffset 300 and slideRange 700, a top of 650 gives 350 / 700 = 0.5.
                offsetRatio = (float) (top - topOffset) / (float) slideRange;

                if(hasFab()) {
                    // The button's final top is max(sheet top minus half its height, status bar
                    // height). It stays centred on the sheet edge until it hits that floor, and
                    // then it shrinks.
                    floatingButton.setTranslationY(Math.max((top - floatingButton.getTop() - floatingButton.getHeight() / 2), -floatingButton.getTop() + getStatusBarHeight()));
                    animateFab(top - floatingButton.getTop() - floatingButton.getHeight()/2 < (-floatingButton.getTop() + getStatusBarHeight()));
                }

                // Translation is zero when the sheet top equals the image's laid-out bottom, and
                // it grows linearly to the full view height when the sheet reaches the bottom
                // edge. E.g. height 1000, image bottom 400 and sheet top 700 give 300 * 1000 / 600
                // = 500.
                imageView.setTranslationY((float) (top - imageView.getTop() - imageView.getHeight()) * getHeight() / (getHeight() - imageView.getTop() - imageView.getHeight()));

                if (moveListener != null) {
                    moveListener.onMoved(slideRange - top, offsetRatio);
                }
                // Comparing with the previous ratio dismisses only once per upward crossing of
                // 0.99. dismiss then takes its background-fade branch, because offsetRatio is
                // already at least 0.99.
                if (offsetRatio >= 0.99f && previousRatio < 0.99f) {
                    dismiss();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Every snap target is measured from the fully open top. In fillScreen mode the
                // thresholds scaled by the correction shrink to 30 percent, so shorter drags
                // already move the sheet.
                int top = getPaddingTop() + topOffset;
                float slideRangeRatioCorrection = fillScreen ? 0.3f : 1f;
                float fabOffset = hasFab() ? floatingButton.getHeight() / 2 : 0;

                // Downward fling: above one half the sheet goes off screen, which crosses 0.99 and
                // dismisses it. Above a tenth it collapses, and above five hundredths it stops
                // half a button height down; otherwise it reopens.
                if (yvel > 0) {
                    if (offsetRatio > 0.5f * slideRangeRatioCorrection) {
                        top += getHeight();
                    } else if (offsetRatio > 0.1f * slideRangeRatioCorrection) {
                        top += collapsedOffset;
                    } else if (offsetRatio > 0.05f * slideRangeRatioCorrection) {
                        top += fabOffset;
                    }
                } else if (yvel < 0) {
                    if (offsetRatio > 0.5f * slideRangeRatioCorrection) {
                        top += collapsedOffset;
                    } else if (offsetRatio > 0.15f * slideRangeRatioCorrection) {
                        top += fabOffset;
                    }
                } else {
                    if (offsetRatio > 0.75f * slideRangeRatioCorrection) {
                        top += getHeight();
                    } else if (offsetRatio > 0.25f) {
                        top += collapsedOffset;
                    } else if (offsetRatio > 0.05f) {
                        top += fabOffset;
                    }
                }

                // This only starts the settle; computeScroll advances it frame by frame.
                if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                    ViewCompat.postInvalidateOnAnimation(DraggableSheetLayout.this);
                }
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return slideRange;
            }

        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Advances any running settle before drawing, as computeScroll also does.
        dragHelper.continueSettling(true);
        super.onDraw(canvas);
    }

    public void settleToFabPosition() {
        // The target is passed as a ratio. E.g. a 56 px button and a slideRange of 700 give 28 /
        // 700 = 0.04, which smoothSlideTo turns back into 28 px below the open top.
        smoothSlideTo((float) (hasFab() ? floatingButton.getHeight() / 2 : 0) / slideRange);
    }

    private boolean smoothSlideTo(float slideOffset) {
        final int x = contentView.getLeft();
        // Inverse of the offsetRatio formula, plus the top padding.
        final int y = (int) (getPaddingTop() + topOffset + (slideOffset * slideRange));

        if (dragHelper.smoothSlideViewTo(contentView, x, y)) {
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

        final int layoutWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        final int layoutHeight = getMeasuredHeight();

        final int widthSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);
        final int heightSpec = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY);

        if(hasFab()) {
            // The button is measured with this layout's own specs, not the padded exact ones.
            measureChild(floatingButton, widthMeasureSpec, heightMeasureSpec);
        }

        measureChild(backgroundView, widthSpec, heightSpec);
        measureChild(imageView, widthSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        // In fillScreen mode, an image that measured zero still reserves imageSize. The content
        // then gets the view height minus that header, e.g. 1920 - 400 = 1520.
        final int headerHeight = fillScreen && imageView.getMeasuredHeight() == 0 ? imageSize : getClampedHeaderHeight();
        final int minTopInset = !fillScreen ? getMinTopInset() : headerHeight;
        measureChild(contentView, widthSpec, MeasureSpec.makeMeasureSpec(getMeasuredHeight() - minTopInset, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout waits until show has looked up scrollableView, because the content height below
        // is read from that view's parent.
        if (hasScrollableContent() && scrollableView == null)
            return;

        final int headerHeight = fillScreen && imageView.getMeasuredHeight() == 0 ? imageSize : getClampedHeaderHeight();
        final int minTopInset = fillScreen ? headerHeight : getMinTopInset();

        final int contentSpaceDifference = getHeight() - minTopInset;

        final int contentHeight;
        if (hasScrollableContent()) {
            contentHeight = ((View) scrollableView.getParent()).getMeasuredHeight();
        } else {
            // Without scrollable content, the height comes from the fragment's view, so fragment
            // must be set and its view measured by now.
            contentHeight = fragment.getView().getMeasuredHeight();
        }

        // topOffset is the gap above the content: at least the top inset, and more when the
        // content is short. E.g. height 1920 and inset 72 give topOffset 920 for 1000 px of
        // content, and 72 for 2000 px.
        if (contentHeight >= contentSpaceDifference) {
            topOffset = getHeight() - contentSpaceDifference;
        } else {
            topOffset = getHeight() - contentHeight;
        }

        final int layoutTop = getHeight() - topOffset;

        // The values are recomputed only when the bounds change or on the first layout, so other
        // layout passes keep the current ratio. Recomputing resets the ratio to the collapsed
        // spot, e.g. 300 / 1000 = 0.3.
        if (changed || slideRange == 0) {
            collapsedOffset = fillScreen ? 0 : computeSheetOffset(layoutTop);
            slideRange = getHeight() - topOffset;
            offsetRatio = (float) collapsedOffset / (float) slideRange;
        }

        backgroundView.layout(0, 0, getWidth(), getHeight());

        // Children are placed from the stored ratio, and the translations a drag gave the image
        // and the button are cleared, so a relayout puts everything back in line.
        final int topWithOffset = (int) (offsetRatio * slideRange) + topOffset;
        contentView.layout(getPaddingLeft(), topWithOffset, getWidth() - getPaddingRight(), topWithOffset + layoutTop);
        imageView.layout(getPaddingLeft(), topWithOffset - headerHeight, getWidth() - getPaddingRight(), topWithOffset);
        imageView.setTranslationY(0);

        if(hasFab()) {
            int fabLeft = getWidth() - getPaddingRight() - floatingButton.getMeasuredWidth();
            int fabTop = topWithOffset - floatingButton.getMeasuredHeight() / 2;
            // The button sits against the right padding, with its vertical centre on the sheet's
            // top edge.
            floatingButton.layout(fabLeft, fabTop, fabLeft + floatingButton.getMeasuredWidth(), topWithOffset + floatingButton.getMeasuredHeight() / 2);
            floatingButton.setTranslationY(0);
        }

    }

    @Override
    public void computeScroll() {
        // Returns true while the settle is still moving, so another frame is requested until it
        // finishes.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        // The end of a gesture resets the helper and the stored start Y, so the next gesture
        // starts fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            lastTouchY = -1;
            return false;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = ev.getY();
        }

        final boolean interceptTap = dragHelper.isViewUnder(contentView, (int) ev.getX(), (int) ev.getY());
        // Leave the gesture to the scrollable content while the sheet is fully open, the finger moves down and the content can still scroll back up
        final boolean hasDragged = interceptTap && this.offsetRatio == 0 && lastTouchY < ev.getY() && hasScrollableContent() && scrollableView.canScrollVertically(-1) && isDraggedBeyondSlop(ev);

        boolean shouldIntercept = false;
        // The helper decides only for touches over the sheet that the scrollable content has not
        // claimed. Any exception it throws is dropped and counts as no interception.
        if (interceptTap && !hasDragged) {
            try {
                shouldIntercept = dragHelper.shouldInterceptTouchEvent(ev);
            } catch (Exception e) {
            }
        }
        return shouldIntercept;
    }

    private boolean isDraggedBeyondSlop(MotionEvent ev) {
        // The distance is measured from the ACTION_DOWN position, not from the previous event.
        return Math.abs(lastTouchY - ev.getY()) > dragHelper.getTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (MotionEventCompat.getActionMasked(ev) == MotionEvent.ACTION_UP) {
                // Lifting the finger outside both the sheet and the header image dismisses the
                // sheet. The event still goes to the drag helper afterwards.
                if (!dragHelper.isViewUnder(imageView, (int) ev.getX(), (int) ev.getY()) && !dragHelper.isViewUnder(contentView, (int) ev.getX(), (int) ev.getY())) {
                    dismiss();
                }
            }
            dragHelper.processTouchEvent(ev);
        } catch (Exception e) {
        }
        // Always consumes the event, so later events of the same gesture keep arriving here.
        return true;
    }

    /**
     * The sheet starts with its top at this view's bottom edge and slides up into its laid-out
     * place. The button pops in with an overshoot only after the sheet arrives, while the
     * background fades to 0.6 and the image rises and fades in after 100 ms.
     */
    public void show() {
        if (hasScrollableContent()) {
            // The scrollable child must carry the tag "scrollable"; onLayout,
            // onInterceptTouchEvent and resetToPeek all rely on it.
            scrollableView = contentView.findViewWithTag("scrollable");
        }

        contentView.setVisibility(VISIBLE);
        contentView.setTranslationY(getHeight() - contentView.getTop());

        if(hasFab()) {
            floatingButton.setVisibility(VISIBLE);
            floatingButton.setScaleX(0f);
            floatingButton.setScaleY(0f);
            floatingButton.setOnClickListener(getFabOnClickListener());
        }

        backgroundView.setAlpha(0f);
        backgroundView.setVisibility(VISIBLE);
        contentView.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                if(hasFab()) {
                    floatingButton.animate().scaleX(1f).scaleY(1f).setInterpolator(new OvershootInterpolator()).setListener(null);
                }
            }
        });
        backgroundView.animate().alpha(0.6f).setListener(null);

        imageView.setTranslationY(imageView.getHeight());
        imageView.setAlpha(0f);
        imageView.animate().translationY(0).alpha(1f).setStartDelay(100);
    }

    /**
     * Below 0.99 the sheet is still on screen, so hideSheet animates it out, after the button
     * shrinks if there is one. At 0.99 or more a drag has already moved it off, so only the
     * background fades before onSheetHidden.
     */
    public void dismiss() {
        if (offsetRatio < 0.99f) {

            if(hasFab()) {
                floatingButton.animate().scaleX(0f).scaleY(0f).setDuration(150).setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hideSheet();
                    }
                });
            } else {
                hideSheet();
            }

            imageView.animate().translationY(imageView.getHeight()).alpha(0);
        } else {
            backgroundView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onSheetHidden();
                }
            });
            imageView.animate().translationY(imageView.getHeight()).alpha(0);
        }
    }

    protected void hideSheet() {
        // onSheetHidden runs only when the slide-out ends; the background fade has no listener.
        contentView.animate().translationY(getHeight() - getTop()).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onSheetHidden();
            }
        });
        backgroundView.animate().alpha(0f).setListener(null);
    }

    protected void onSheetHidden() {
        // The views are made invisible, not removed, so show can bring them back. The listener is
        // told onHidden even if contentView is null.
        if (contentView != null) {
            contentView.setVisibility(INVISIBLE);

            if(hasFab()) {
                floatingButton.setVisibility(INVISIBLE);
            }

            backgroundView.setVisibility(INVISIBLE);
        }

        if (moveListener != null) {
            moveListener.onHidden();
        }
    }

    protected void animateFab(boolean shrink) {
        // Each direction animates only when the state changes, so repeated calls during one drag
        // do not restart the 150 ms scale.
        if (fabShown && shrink) {
            fabShown = false;
            floatingButton.animate().scaleX(0).scaleY(0).setInterpolator(new AccelerateInterpolator()).setDuration(150);
        } else if (!fabShown && !shrink) {
            fabShown = true;
            floatingButton.animate().scaleX(1).scaleY(1).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(150);
        }
    }

    protected int getStatusBarHeight() {
        int result = 0;
        // The platform's status_bar_height dimension is read only on API 20 and above. Older
        // versions get 0, so no inset is reserved.
        if (Build.VERSION.SDK_INT >= 20) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    protected int getMinTopInset() {
        return getStatusBarHeight();
    }

    /**
     * E.g. with an inset of 72 and imageSize 300, a 500 px image gives 300 and an image measured
     * at zero gives 72.
     */
    protected int getClampedHeaderHeight() {
        //The minimal height will either be the measured height of the header (if it has a measured height bigger than the min top inset), or the min top inset, capped at the image size
        return Math.min(Math.max(imageView.getMeasuredHeight(), getMinTopInset()), imageSize);
    }

    protected abstract void initViews();

    protected abstract View.OnClickListener getFabOnClickListener();

    /**
     * Receives the visible content height, which is the view height minus topOffset, and returns
     * the collapsed distance below the open top in pixels.
     */
    protected abstract int computeSheetOffset(int layoutTop);

    protected abstract boolean hasFab();

    protected abstract boolean hasScrollableContent();

    public void setOnViewMoveListener(OnViewMoveListener listener) {
        moveListener = listener;
    }

    /**
     * Scrolls the content back to its start and slides the sheet one third of slideRange below the
     * open top.
     */
    public void resetToPeek() {
        if(hasScrollableContent()) {
            scrollableView.scrollTo(0, 0);
        }

        smoothSlideTo(0.33333334f);
    }

    /**
     * onMoved is called on every drag position change with slideRange minus the current top, plus
     * offsetRatio. onHidden is called once the sheet's views are hidden.
     */
    public interface OnViewMoveListener {
        void onMoved(int yOffset, float ratio);

        void onHidden();
    }

}
