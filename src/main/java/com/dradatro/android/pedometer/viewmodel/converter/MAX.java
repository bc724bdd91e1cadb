/*
 * Returns the smaller of two numbers: formatValue parses args[1] from its text into the boxed type
 * of args[0] and applies Math.min. Integer, Long, Short, Double and Float are handled; any other
 * type in args[0] returns null.
 */
package com.dradatro.android.pedometer.viewmodel.converter;

import gueei.binding.Converter;
import gueei.binding.IObservable;

public class MAX extends Converter<Number> {

	public MAX(IObservable<?>[] dependents) {
		super(Number.class, dependents);
	}

	@Override
	public Number calculateValue(Object... args) throws Exception {
		
		return formatValue(args);
	}
	
	public static Number formatValue(Object... args) throws Exception {

		Number result = null;
        
        if(args[0] instanceof Integer) {
        	
        	Integer value1 = (Integer)args[0];
            // Parsing the text lets args[1] be a String or another Number type, but text that does
            // not parse as this type, such as "2.5" here, throws NumberFormatException.
            Integer value2 = Integer.valueOf(args[1].toString());
        	
        	result = Math.min(value1, value2);
        } else if(args[0] instanceof Long) {
        	
        	Long value1 = (Long)args[0];
            Long value2 = Long.valueOf(args[1].toString());
        	
        	result = Math.min(value1, value2);
        } else if(args[0] instanceof Short) {
        	
        	Short value1 = (Short)args[0];
            Short value2 = Short.valueOf(args[1].toString());
        	
        	// Math.min has no short overload, so both shorts widen to int and the result is boxed
        	// as an Integer, not a Short.
        	result = Math.min(value1, value2);
        } else if(args[0] instanceof Double) {
        	
        	Double value1 = (Double)args[0];
            Double value2 = Double.valueOf(args[1].toString());
        	
        	result = Math.min(value1, value2);
        } else if(args[0] instanceof Float) {
        	
        	Float value1 = (Float)args[0];
            Float value2 = Float.valueOf(args[1].toString());
        	
        	result = Math.min(value1, value2);
        }
		
		return result;
	}

}
