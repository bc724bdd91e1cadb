/*
 * Reads the JSON value as a string and tries it first as month/day/year in the default time zone,
 * then as a long of epoch milliseconds. It throws only when both fail.
 */
package com.dradatro.android.common.util.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Reads a Calendar from a Facebook Graph date ("MM/dd/yyyy") or from epoch milliseconds.
 */
public class CalendarDeserializer implements JsonDeserializer<Calendar> {

    @Override
    public Calendar deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Calendar calendar = Calendar.getInstance();
        String value = json.getAsString();
        try {
            // Locale.US keeps parsing independent of the device locale. DateFormat.parse only
            // needs a match at the start, so text after the date is ignored.
            calendar.setTime(new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(value));
        } catch (ParseException e) {
            try {
                calendar.setTimeInMillis(Long.parseLong(value));
            } catch (NumberFormatException e2) {
                // The date parse error is kept as the cause, with the raw value as the message.
                throw new JsonParseException(value, e);
            }
        }
        return calendar;
    }
}
