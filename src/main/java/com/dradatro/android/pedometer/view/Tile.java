/*
 * Shows one labelled value as a tile: it inflates a layout into itself, keeps references to its
 * icon, value, unit, description and badge child views, and exposes getters and setters for them.
 * The five ViewAttribute fields link binding attribute names to those setters and getters, and
 * createViewAttribute hands them to the binding library by name. Every setter posts its change to
 * the target child view's queue instead of applying it at once, so setters may be called from any
 * thread. A getter called straight after a setter can still return the old content.
 */
package com.dradatro.android.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradatro.android.common.view.ColoredImageView;
import com.dradatro.android.pedometer.pro.R;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public class Tile extends FrameLayout implements IBindableView<Tile>
{
	// Attribute names
	private static final String ATTR_ICON = "icon";
	private static final String ATTR_VALUE = "value";
	private static final String ATTR_UNIT = "unit";
	private static final String ATTR_DESCRIPTION = "description";
	private static final String ATTR_SHOW_GOPRO = "showGoPro";

	// Member fields
	private ColoredImageView icon;
	private TextView value;
	private TextView unit;
	private TextView description;
	private ImageView goPro;
	
	public Tile(Context context)
	{
		this(context, null);
	}
	
	public Tile(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	/**
	 * In layout-editor preview nothing is inflated and every child field stays null, so any setter
	 * or getter would then throw NullPointerException.
	 */
	public Tile(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		
		if (!isInEditMode())
		{
			View view = LayoutInflater.from(context).inflate(getLayoutId(), this);
			icon = (ColoredImageView) view.findViewById(R.id.view_tile_icon);
			value = (TextView) view.findViewById(R.id.view_tile_value);
			unit = (TextView) view.findViewById(R.id.view_tile_unit);
			description = (TextView) view.findViewById(R.id.view_tile_description);
			goPro = (ImageView) view.findViewById(R.id.view_tile_gopro);
		}
	}
	
	/**
	 * Subclasses may override this to inflate another layout, but it must contain all five
	 * view_tile ids, or findViewById returns null and the matching setter throws.
	 */
	protected int getLayoutId()
	{
		return R.layout.view_tile;
	}
	
	public void setValue(final CharSequence newValue)
	{
		// The Runnable is queued on the view's message queue, so the text changes only once the UI
		// thread runs it.
		value.post(new Runnable()
		{
			@Override
			public void run()
			{
				value.setText(newValue);
			}
		});
	}
	
	/**
	 * Reads the text as it is now, without waiting for updates still queued by setValue.
	 */
	public CharSequence getValue()
	{
		return value.getText();
	}
	
	public void setUnit(final CharSequence newUnit)
	{
		unit.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Unit text is always shown upper-cased, so getUnit returns the upper-cased form,
				// for example "km" comes back as "KM".
				unit.setText(newUnit.toString().toUpperCase());
			}
		});
	}
	
	public CharSequence getUnit()
	{
		return unit.getText();
	}
	
	public void setDescription(final CharSequence newDescription)
	{
		description.post(new Runnable()
		{
			@Override
			public void run()
			{
				description.setText(newDescription.toString().toUpperCase());
			}
		});
	}
	
	public CharSequence getDescription()
	{
		return description.getText();
	}
	
	public void setIcon(final int newResId)
	{
		icon.post(new Runnable()
		{
			@Override
			public void run()
			{
				icon.setImageResource(newResId);
			}
		});
	}
	
	public Integer getIcon()
	{
		// Always returns 0 whatever icon was set, because the resource id is not kept anywhere.
		return 0;
	}
	
	public void setGoProVisibility(final int newVisibility)
	{
		goPro.post(new Runnable()
		{
			@Override
			public void run()
			{
				goPro.setVisibility(newVisibility);
			}
		});
	}
	
	public int getGoProVisibility()
	{
		return goPro.getVisibility();
	}
	
	/* Custom View Attributes */
	private ViewAttribute<Tile, Object> TileValueViewAttribute =
		new ViewAttribute<Tile, Object>(Object.class, this, ATTR_VALUE)
	{
		@Override
		protected void doSetAttributeValue(Object newValue)
		{
			// A null bound value throws NullPointerException here; any other object is shown
			// through its toString, for example the Integer 1234 becomes "1234".
			Tile.this.setValue(newValue.toString());
		}
		
		@Override
		public CharSequence get()
		{
			return Tile.this.getValue();
		}
	};
	
	private ViewAttribute<Tile, Object> TileUnitViewAttribute =
		new ViewAttribute<Tile, Object>(Object.class, this, ATTR_UNIT)
	{
		@Override
		protected void doSetAttributeValue(Object newValue)
		{
			Tile.this.setUnit(newValue.toString());
		}
		
		@Override
		public CharSequence get()
		{
			return Tile.this.getUnit();
		}
	};
	
	private ViewAttribute<Tile, CharSequence> TileDescriptionViewAttribute = 
		new ViewAttribute<Tile, CharSequence>(CharSequence.class, this, ATTR_DESCRIPTION)
	{
		@Override
		protected void doSetAttributeValue(Object newValue)
		{
			Tile.this.setDescription(newValue.toString());
		}

		@Override
		public CharSequence get()
		{
			return Tile.this.getDescription();
		}
	};
	
	private ViewAttribute<Tile, Integer> TileIconViewAttribute = 
		new ViewAttribute<Tile, Integer>(Integer.class, this, ATTR_ICON)
	{
		@Override
		protected void doSetAttributeValue(Object newValue)
		{
			// The bound value must be an Integer resource id; any other type throws
			// ClassCastException.
			Tile.this.setIcon((Integer) newValue);
		}

		@Override
		public Integer get()
		{
			return Tile.this.getIcon();
		}
	};
	
	private ViewAttribute<Tile, Boolean> TileGoProViewAttribute =
		new ViewAttribute<Tile, Boolean>(Boolean.class, this, ATTR_SHOW_GOPRO)
	{
		@Override
		protected void doSetAttributeValue(Object newValue)
		{
			// true shows the badge and false removes it from the layout with GONE; a null value
			// throws NullPointerException while unboxing.
			if ((Boolean) newValue)
			{
				Tile.this.setGoProVisibility(View.VISIBLE);
			}
			else
				Tile.this.setGoProVisibility(View.GONE);
		}
		
		@Override
		public Boolean get()
		{
			// Only VISIBLE counts as shown, so a badge made INVISIBLE elsewhere reads as false.
			return getGoProVisibility() == View.VISIBLE;
		}
	};
	
	/**
	 * Each call for the same name returns the same field instance, and a name not listed here
	 * yields null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ViewAttribute<Tile, ?> createViewAttribute(String attributeId)
	{
		if (attributeId.equals(ATTR_VALUE))
		{
			return TileValueViewAttribute;
		}
		else if (attributeId.equals(ATTR_UNIT))
		{
			return TileUnitViewAttribute;
		}
		else if (attributeId.equals(ATTR_DESCRIPTION))
		{
			return TileDescriptionViewAttribute;
		}
		else if (attributeId.equals(ATTR_ICON))
		{
			return TileIconViewAttribute;
		}
		else if (attributeId.equals(ATTR_SHOW_GOPRO))
		{
			return TileGoProViewAttribute;
		}
		
		return null;
	}

}
