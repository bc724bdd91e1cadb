/*
 * Shows a current value against a goal, inflating its own layout and driving a progress bar from
 * the two numbers. Setting either the value or the goal rewrites its text view and then recomputes
 * progress from the texts of both, so the views themselves hold the state. Unlike the posting
 * setters in Tile, these setters change the views at once, so they must run on the UI thread that
 * owns the views. Four ViewAttribute fields map binding names to the setters and getters, and
 * createViewAttribute returns them by name.
 */
package com.dradatro.android.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradatro.android.pedometer.pro.R;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class TileGoal extends FrameLayout implements IBindableView<TileGoal>
{
	// Attribute names
	private static final String ATTR_VALUE = "value";
	private static final String ATTR_UNIT = "unit";
	private static final String ATTR_GOAL = "goal";
	private static final String ATTR_SHOW_GOPRO = "showGoPro";

	// Member fields
	private TextView value;
	private TextView goal;
	private ImageView goPro;
	private TextView unit;
	private ProgressBar progress;
	
	public TileGoal(Context context)
	{
		this(context, null);
	}
	
	public TileGoal(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public TileGoal(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		
		// In layout-editor preview no children are inflated, so every field stays null and any
		// setter would throw.
		if (!isInEditMode())
		{
			View view = LayoutInflater.from(context).inflate(getLayoutId(), this);
			value = (TextView) view.findViewById(R.id.view_tile_value);
			goal = (TextView) view.findViewById(R.id.view_tile_goal);
			unit = (TextView) view.findViewById(R.id.view_tile_unit);
			goPro = (ImageView) view.findViewById(R.id.view_tile_gopro);
			progress = (ProgressBar) view.findViewById(R.id.view_tile_progress);
		}
	}
	
	protected int getLayoutId()
	{
		return R.layout.view_tile_goal;
	}
	
	public void setValue(final CharSequence newValue)
	{
		// Progress is recomputed straight after the text changes, so the goal text must already
		// parse as an integer at this point.
		value.setText(newValue);
		updateProgress();
	}
	
	public CharSequence getValue()
	{
		return value.getText();
	}
	
	public void setUnit(final CharSequence newUnit)
	{
		// Only the unit is upper-cased; the value and goal texts are kept as given.
		unit.setText(newUnit.toString().toUpperCase());
	}
	
	public CharSequence getUnit()
	{
		return unit.getText();
	}
	
	public void setGoal(final CharSequence newGoal)
	{
		goal.setText(newGoal.toString());
		updateProgress();
	}
	
	public CharSequence getGoal()
	{
		return goal.getText();
	}
	
	public void setGoProVisibility(final int newVisibility)
	{
		goPro.setVisibility(newVisibility);
	}
	
	public int getGoProVisibility()
	{
		return goPro.getVisibility();
	}

	/**
	 * update current progress
	 */
	private void updateProgress()
	{
		// Both texts must be plain integers: an empty text or one like "1.5" or "1,000" makes
		// Integer.parseInt throw NumberFormatException.
		int currentValue = Integer.parseInt(value.getText().toString());
		int goalValue = Integer.parseInt(goal.getText().toString());
		// The result is a percentage of the goal: value 2500 and goal 10000 give 2500 * 0.01 = 25.
		// A goal of 0 gives Infinity, which the int cast turns into Integer.MAX_VALUE, or NaN and
		// so 0 when the value is also 0. ProgressBar clamps the result to its own range.
		progress.setProgress((int) (currentValue * (100.0/goalValue)));
	}
	
	/* Custom View Attributes */
	private ViewAttribute<TileGoal, Object> TileValueViewAttribute =
		new ViewAttribute<TileGoal, Object>(Object.class, this, ATTR_VALUE)
	{
		@Override
		protected void doSetAttributeValue(Object newValue)
		{
			TileGoal.this.setValue(newValue.toString());
		}
		
		@Override
		public CharSequence get()
		{
			return TileGoal.this.getValue();
		}
	};
	
	private ViewAttribute<TileGoal, Object> TileUnitViewAttribute =
		new ViewAttribute<TileGoal, Object>(Object.class, this, ATTR_UNIT)
	{
		@Override
		protected void doSetAttributeValue(Object newValue)
		{
			TileGoal.this.setUnit(newValue.toString());
		}
		
		@Override
		public CharSequence get()
		{
			return TileGoal.this.getUnit();
		}
	};
	
	private ViewAttribute<TileGoal, CharSequence> TileGoalViewAttribute = 
		new ViewAttribute<TileGoal, CharSequence>(CharSequence.class, this, ATTR_GOAL)
	{
		@Override
		protected void doSetAttributeValue(Object newValue)
		{
			TileGoal.this.setGoal(newValue.toString());
		}

		@Override
		public CharSequence get()
		{
			return TileGoal.this.getGoal();
		}
	};
	
	private ViewAttribute<TileGoal, Boolean> TileGoProViewAttribute =
		new ViewAttribute<TileGoal, Boolean>(Boolean.class, this, ATTR_SHOW_GOPRO)
	{
		@Override
		protected void doSetAttributeValue(Object newValue)
		{
			// true shows the badge and false removes it with GONE; a null value throws
			// NullPointerException while unboxing.
			if ((Boolean) newValue)
			{
				TileGoal.this.setGoProVisibility(View.VISIBLE);
			}
			else
				TileGoal.this.setGoProVisibility(View.GONE);
		}
		
		@Override
		public Boolean get()
		{
			return getGoProVisibility() == View.VISIBLE;
		}
	};
	
	@SuppressWarnings("unchecked")
	@Override
	public ViewAttribute<TileGoal, ?> createViewAttribute(String attributeId)
	{
		// No "icon" or "description" attribute exists on this view, so binding one of those names
		// gets null.
		if (attributeId.equals(ATTR_VALUE))
		{
			return TileValueViewAttribute;
		}
		else if (attributeId.equals(ATTR_UNIT))
		{
			return TileUnitViewAttribute;
		}
		else if (attributeId.equals(ATTR_GOAL))
		{
			return TileGoalViewAttribute;
		}
		else if (attributeId.equals(ATTR_SHOW_GOPRO))
		{
			return TileGoProViewAttribute;
		}
		
		return null;
	}

}
