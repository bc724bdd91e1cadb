/*
 * Shows a dialog whose pages sit in a ViewFlipper used as a stack: pushView slides a new page in
 * from the right, and popView slides back to the previous page and removes the top one. The
 * constructor builds the frame and sizes the window first, then asks the subclass for its first
 * page through createContentView and adds it as the bottom of the stack. viewStackSize counts the
 * pages and stays equal to the flipper's child count. Back presses go to popView, which on the
 * last page, or when back navigation is off, cancels, dismisses or stays, depending on
 * setCancelable and setOnCancelListener.
 */
package com.dradatro.android.common.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.dradatro.android.common.AppResources.LayoutIds;
import com.dradatro.android.common.AppResources.ViewIds;

public abstract class FlipperDialog extends Dialog {
	private ViewFlipper viewFlipper;
	/**
	 * Number of pages in the flipper; starts at 1 for the page added in the constructor.
	 */
	private int viewStackSize;
	/**
	 * Copy of the flag passed to setCancelable, so that popView can decide whether the last page
	 * may close the dialog.
	 */
	private boolean cancelable = true;
	private OnCancelListener cancelListener;
	private boolean backNavigationEnabled = true;
	protected Activity activity;
	protected View contentView;
	
	public FlipperDialog(Activity activity, boolean wrapContentHeight) {
		super(activity);
		this.activity = activity;
		initLayout(wrapContentHeight);
		// createContentView runs inside this constructor, before any subclass field initializer or
		// constructor body, so it may use activity but not subclass state set up later.
		contentView=createContentView(); 
		viewFlipper.addView(contentView);
	}
	
	private final void initLayout(boolean wrapContentHeight) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(LayoutIds.dradatro_dialog, null);
		// Width is 87.5% of the screen, e.g. 1080 px gives 945; the 75% height, e.g. 1920 px
		// giving 1440, applies only when wrapContentHeight is false.
		int width = (int)(activity.getResources().getDisplayMetrics().widthPixels * 0.875);
		int height = (int)(activity.getResources().getDisplayMetrics().heightPixels * 0.75);		
		setContentView(contentView, wrapContentHeight? new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT):
					 new ViewGroup.LayoutParams(width, height));
		viewFlipper = (ViewFlipper)contentView.findViewById(ViewIds.flipper);
		this.viewStackSize = 1;
		// Consumes both the down and up events of Back so the Dialog's default cancel does not
		// run; only the first up event (repeat count 0) pops a page, so one press pops once.
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					result=true;
					if ((event.getAction() == KeyEvent.ACTION_UP) 
							&& (event.getRepeatCount() == 0)) {						
						popView();
					}
				}
				return result;
			}
		});
	}
	
	/**
	 * implement this method to create the main content view of the dialog
	 */
	protected abstract View createContentView();
	
	/**
	 * shows the next view on the view stack. Back navigation is possible now
	 */
	public void pushView(View view) {
		// showNext lands on the new page because the shown page is always the last child; popView
		// keeps this true by removing the page it leaves.
		viewStackSize++;
		viewFlipper.addView(view);
		Animation in = createNextInAnimation();
		// Set on every push because popView replaces them with the reverse direction.
		viewFlipper.setInAnimation(in);
		viewFlipper.setOutAnimation(createNextOutAnimation());
		viewFlipper.showNext();
	}

	/**
	 * removes the current view and shows the previous view on the view stack.
	 */
	public void popView() {
		// Captured before showPrevious changes the displayed child, so the page being left is the
		// one removed.
		View currentView = viewFlipper.getCurrentView();
		// Decrementing first makes 0 mean this was the only page: a stack of 2 drops to 1 and
		// flips back, while a stack of 1 drops to 0 and takes the close branch.
		viewStackSize--;
		if(backNavigationEnabled && viewStackSize != 0) {
			viewFlipper.setInAnimation(createPreviousInAnimation());
			viewFlipper.setOutAnimation(createPreviousOutAnimation());
			viewFlipper.showPrevious();
			viewFlipper.removeView(currentView);
		} else if(cancelable){
			// The dialog stays on this page until it is dismissed, so the count is restored.
			viewStackSize++;
			// With a listener set, the listener decides what happens and the dialog is not
			// dismissed here.
			if (cancelListener != null) {
				cancelListener.onCancel(this);
			} else {
				dismiss();
			}
		} else {
			viewStackSize++;
		}
	}
	
	/**
	 * Previous-in enters from one width to the left and next-in enters from the right; all four
	 * animations last 500 ms, accelerate, and can be overridden by subclasses.
	 */
	protected Animation createPreviousInAnimation() {
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		in.setDuration(500);
		in.setInterpolator(new AccelerateInterpolator());
		return in;
	}
	
	protected Animation createNextInAnimation() {
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		in.setDuration(500);
		in.setInterpolator(new AccelerateInterpolator());
		return in;
	}

	/**
	 * Next-out leaves to the left and previous-out leaves to the right, so each pair moves in one
	 * direction.
	 */
	protected Animation createNextOutAnimation() {
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		out.setDuration(500);
		out.setInterpolator(new AccelerateInterpolator());
		return out;
	}
	
    protected Animation createPreviousOutAnimation() {
    	Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
    			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
    			Animation.RELATIVE_TO_SELF, 0.0f);
		out.setDuration(500);
		out.setInterpolator(new AccelerateInterpolator());
		return out;
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		this.cancelable = flag;
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		// Stored for popView and also registered with the underlying Dialog.
		super.setOnCancelListener(listener);
		this.cancelListener = listener;
	}

	/**
	 * When false, Back on any page behaves as on the first page.
	 */
	public void setBackNavigationEnabled(boolean flag) {
		this.backNavigationEnabled = flag;
	}
}
