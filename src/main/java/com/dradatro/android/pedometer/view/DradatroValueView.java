/*
 * Implements a vertical tile showing an icon, a value with its unit, a description and a go-pro
 * image, and exposes each of them to the gueei binding framework. A subclass chooses the layout
 * through getLayoutId, and the constructor looks up the five child views by id.
 * createViewAttribute maps an attribute id to one of five ViewAttribute fields, whose setters
 * forward to the public setters. The go-pro image and the value/unit pair exclude each other:
 * showing go-pro hides value and unit, and value or unit text set while go-pro is visible stays
 * hidden. Setting go-pro to false only hides the image; value and unit reappear only on their next
 * setValue or setUnit call.
 */
package com.dradatro.android.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradatro.android.pedometer.pro.R;

import gueei.binding.IBindableView;
import gueei.binding.ViewAttribute;

public abstract class DradatroValueView extends LinearLayout implements IBindableView<Tile> {

    /**
     * Attribute ids matched by createViewAttribute; a binding must use exactly these strings to
     * reach the matching ViewAttribute.
     */
    private static final String ATTR_VALUE			= "value";
    private static final String ATTR_UNIT			= "unit";
    private static final String ATTR_DESCRIPTION	= "description";
    private static final String ATTR_ICON			= "icon";
    private static final String ATTR_SHOW_GOPRO		= "gopro";

    private ImageView icon;
    private TextView value;
    private TextView unit;
    private TextView description;
    private ImageView goPro;

    public DradatroValueView(Context context) {
        this(context, null);
    }

    public DradatroValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DradatroValueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        // getLayoutId is called from the superclass constructor, before the subclass's own field
        // initialisers run, so implementations must return a constant and not read instance state.
        // Inflating with this as root attaches the children directly to this layout. The layout
        // must define all five ids; a missing one leaves its field null, and the matching setter
        // then throws.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), this);
        icon = (ImageView) view.findViewById(R.id.view_card_icon);
        value = (TextView) view.findViewById(R.id.view_card_value);
        unit = (TextView) view.findViewById(R.id.view_card_unit);
        description = (TextView) view.findViewById(R.id.view_card_description);
        goPro = (ImageView) view.findViewById(R.id.view_card_gopro);
    }

    protected abstract int getLayoutId();

    public void setValue(CharSequence text) {
        value.setText(text);
        // Empty text, or a visible go-pro image, collapses the value view. For example,
        // setValue("") gives GONE, and setValue("1200") while go-pro is shown stores the text but
        // keeps it hidden.
        if ((text.equals(""))||(getGoProVisibility()==View.VISIBLE)) {
            value.setVisibility(View.GONE);
        }
        else {
        	value.setVisibility(View.VISIBLE);
        }
    }

    public CharSequence getValue() {
        return value.getText();
    }

    public void setUnit(CharSequence text) {
        unit.setText(text);
        if ((text.equals(""))||(getGoProVisibility()==View.VISIBLE)){
            unit.setVisibility(View.GONE);
        }
        else {
        	unit.setVisibility(View.VISIBLE);
        }
    }

    public CharSequence getUnit() {
        return unit.getText();
    }

    public void setDescription(CharSequence text) {
        // The text is converted to a String first, so a null argument throws here.
        description.setText(text.toString());
    }

    public CharSequence getDescription() {
        return description.getText();
    }

    public void setIcon(int id) {
        icon.setImageResource(id);
    }

    public void setGoProVisibility(int visibility) {
        goPro.setVisibility(visibility);
    }

    public int getGoProVisibility() {
        return goPro.getVisibility();
    }

    @Override
    public ViewAttribute<View, ?> createViewAttribute(String attributeId) {
            // Any id other than the five constants yields null.
            return attributeId.equals(ATTR_VALUE) ? TileValueViewAttribute :
                attributeId.equals(ATTR_UNIT) ? TileUnitViewAttribute :
                attributeId.equals(ATTR_DESCRIPTION) ? TileDescriptionViewAttribute :
                attributeId.equals(ATTR_ICON) ? TileIconViewAttribute :
                attributeId.equals(ATTR_SHOW_GOPRO) ? TileGoProViewAttribute :
                	null;
    }
    
    /**
     * Called only when go-pro is switched on; the text stays in both views, so a later setValue or
     * setUnit can show it again.
     */
    private void hideValueAndUnit(){
    	value.setVisibility(View.GONE);
    	unit.setVisibility(View.GONE);
    }
    
    /**
     * Field initialisers run before the constructor body, but the views are only looked up when
     * attributes are set, which happens after construction. Any bound object is shown through
     * toString, so numbers bind directly. A null value is ignored and the old text stays.
     */
    private ViewAttribute<View, Object> TileValueViewAttribute = new ViewAttribute<View, Object>(
            Object.class, this, ATTR_VALUE) {

        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue != null) {
                setValue(newValue.toString());
            }
        }

        @Override
        public CharSequence get() {
            return getValue();
        }

    };

    private ViewAttribute<View, Object> TileUnitViewAttribute = new ViewAttribute<View, Object>(Object.class, this, ATTR_UNIT) {

        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue != null) {
                setUnit(newValue.toString());
            }
        }

        @Override
        public CharSequence get() {
            return getUnit();
        }

    };

    private ViewAttribute<View, CharSequence> TileDescriptionViewAttribute = new ViewAttribute<View, CharSequence>(
            CharSequence.class, this, ATTR_DESCRIPTION) {
        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue != null) {
                setDescription(newValue.toString());
            }
        }

        @Override
        public CharSequence get() {
            return getDescription();
        }

    };

    /**
     * The getter returns 0 and not the current icon, because the view keeps no record of the
     * resource id it was given.
     */
    private ViewAttribute<View, Integer> TileIconViewAttribute = new ViewAttribute<View, Integer>(
            Integer.class, this, ATTR_ICON) {
        @Override
        protected void doSetAttributeValue(Object newValue) {
            if (newValue != null) {
                setIcon((Integer) newValue);
            }
        }

        @Override
        public Integer get() {
        	return 0;
        }
    };
    
    private ViewAttribute<View, Boolean> TileGoProViewAttribute = new ViewAttribute<View, Boolean>(
            Boolean.class, this, ATTR_SHOW_GOPRO) {
        @Override
        protected void doSetAttributeValue(Object newValue) {
            // true shows the image and hides value and unit. false only hides the image, and value
            // and unit keep whatever visibility they had.
            if ((Boolean) newValue) {
                setGoProVisibility(View.VISIBLE);
                hideValueAndUnit();
            }
            else {
                setGoProVisibility(View.GONE);
            }
        }

        @Override
        public Boolean get() {
        	return (getGoProVisibility() == View.VISIBLE);
        }
    };
}
