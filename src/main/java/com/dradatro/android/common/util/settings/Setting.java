/*
 * Represents one typed, observable value stored under a key in the app's default
 * SharedPreferences. Each instance registers itself in a static map by key, so preference changes
 * can be pushed in by key through updateSetting. Reads are lazy: the first get loads the stored
 * value or the default. Every later set goes through doSetValue, which falls back to the default
 * for null, tracks a dirty flag and writes the value back to the preferences. initializeSetting
 * must run before any instance is read or written, because all instances use the one static
 * SharedPreferences.
 */
package com.dradatro.android.common.util.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradatro.android.common.util.StringCodec;

import gueei.binding.Observable;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Setting<T> extends Observable<T> {
    /**
     * Keyed by preference key. A later Setting built with the same key replaces the earlier one
     * here, so updateSetting reaches only the newest one.
     */
    private static Map<String, Setting<?>> settingsMap = new HashMap<String, Setting<?>>();

    private String settingKey;

    private boolean initialized;
    /**
     * Becomes true once a set changes a non-null value to a different one, and only setClean()
     * clears it.
     */
    private boolean dirty;
    /**
     * Raised only while setClean(T) runs, so that doSetValue skips the dirty check for that one
     * set.
     */
    private boolean setClean = false;

    private T defaultValue;

    /**
     * When present, values are stored as strings through format and read back through parse. When
     * null, only Float, Integer, String, Long and Boolean values are stored and loaded.
     */
    private StringCodec<T> mapper;

    private static SharedPreferences sharedPref;

    public Setting(Class<T> clazz, String key, T defaultValue, StringCodec<T> mapper) {
        super(clazz);
        this.settingKey = key;
        settingsMap.put(key, this);
        this.defaultValue = defaultValue;
        this.mapper = mapper;
        dirty = false;
    }

    public Setting(Class<T> clazz, String key, T defaultValue) {
        this(clazz, key, defaultValue, null);
    }

    public static Set<String> getSettingKeys() {
        return settingsMap.keySet();
    }

    @SuppressWarnings("unchecked")
    public static <E> void updateSetting(String key, E value) {
        Setting<E> foundSetting = (Setting<E>) settingsMap.get(key);

        foundSetting.set(value);
    }

    @SuppressWarnings("unchecked")
    public static void updateSetting(String key) {
        Setting<?> foundSetting = settingsMap.get(key);
        if (foundSetting != null) {
            Object tmpValue = sharedPref.getAll().get(key);
            if (tmpValue != null) {
                if (foundSetting.mapper == null)
                    ((Setting<Object>) foundSetting).set(tmpValue);
                else
                    ((Setting<Object>) foundSetting).set(foundSetting.mapper.parse(tmpValue.toString()));
            }
        }
    }

    public static void initializeSetting(Context context) {
        // Must be called before any Setting is read or written, since all instances share this
        // preferences object.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static StringCodec<Integer> mapperInt = new StringCodec<Integer>() {
        @Override
        public String format(Integer value) {
            return value.toString();
        }

        @Override
        public Integer parse(String value) {
            return Integer.parseInt(value);
        }
    };

    public static StringCodec<Long> mapperLong = new StringCodec<Long>() {
        @Override
        public String format(Long value) {
            return value.toString();
        }

        @Override
        public Long parse(String value) {
            return Long.parseLong(value);
        }
    };

    public static StringCodec<Float> mapperFloat = new StringCodec<Float>() {
        @Override
        public String format(Float value) {
            return value.toString();
        }

        @Override
        public Float parse(String value) {
            return Float.parseFloat(value);
        }
    };

    public static StringCodec<CharSequence> mapperCharSequence = new StringCodec<CharSequence>() {
        @Override
        public String format(CharSequence value) {
            return value.toString();
        }

        @Override
        public CharSequence parse(String value) {
            return value;
        }
    };

    public static StringCodec<Double> mapperDouble = new StringCodec<Double>() {
        @Override
        public String format(Double value) {
            return value.toString();
        }

        @Override
        public Double parse(String value) {
            // Unlike the other mappers, a string that is not a number parses to 0; for example,
            // "abc" gives 0.0 instead of throwing NumberFormatException.
            double doubleValue = 0;

            try {
                doubleValue = Double.parseDouble(value);
            } catch (NumberFormatException e) {
                doubleValue = 0;
            }

            return doubleValue;
        }
    };

    private void checkDataType(Class<T> clazz) {
        if (mapper != null || !clazz.getClass().equals(String.class.getName()) && !clazz.getClass().equals(Float.class.getName()) && !clazz.getClass().equals(Integer.class.getName()) && !clazz.getClass().equals(Long.class.getName()) && !clazz.getClass().getName().equals(Boolean.class.getName()))
            throw new RuntimeException("no mapper defined for settings datatype: " + clazz.getName());
    }

    private void setSetting(T value) {
        setWithoutNotify(value);
    }

    /**
     * Picks the preference type from the mapper or from the runtime class. Without a mapper, a
     * value of any other type, or a null value, matches no branch and nothing is written.
     */
    private final void storeValue(T value, boolean notify) {
        if (mapper != null) {
            String tmp = mapper.format(value);
            sharedPref.edit().putString(settingKey, tmp).apply();
        }
        else if (value instanceof Float) {
            sharedPref.edit().putFloat(settingKey, (Float) value).apply();
        }
        else if (value instanceof Integer) {
            sharedPref.edit().putInt(settingKey, (Integer) value).apply();
        }
        else if (value instanceof String) {
            sharedPref.edit().putString(settingKey, (String) value).apply();
        }
        else if (value instanceof Long) {
            sharedPref.edit().putLong(settingKey, (Long) value).apply();
        }
        else if (value instanceof Boolean) {
            sharedPref.edit().putBoolean(settingKey, (Boolean) value).apply();
        }
    }

    @SuppressWarnings("unchecked")
    private final void loadValue() {
        if (!initialized) {
            if (mapper != null) {
                // The default goes through toString and then the mapper's parse; for example, a
                // Double default of 1.5 becomes "1.5" and then 1.5. The default's toString form
                // must therefore be parseable by the mapper.
                String tmpString = sharedPref.getString(settingKey, defaultValue == null ? null : defaultValue.toString());
                setSetting(mapper.parse(tmpString));
            }
            else {
                // The branch is chosen by the declared type. With no mapper and a type outside
                // these five, no value is loaded, but initialized still becomes true.
                if (this.getType().equals(Float.class))
                    setSetting((T) (Float) sharedPref.getFloat(settingKey, (Float) defaultValue));
                else if (this.getType().equals(Integer.class))
                    setSetting((T) (Integer) sharedPref.getInt(settingKey, (Integer) defaultValue));
                else if (this.getType().equals(Long.class))
                    setSetting((T) (Long) sharedPref.getLong(settingKey, (Long) defaultValue));
                else if (this.getType().equals(Boolean.class))
                    setSetting((T) (Boolean) sharedPref.getBoolean(settingKey, (Boolean) defaultValue));
                else if (this.getType().equals(String.class))
                    setSetting((T) sharedPref.getString(settingKey, (String) defaultValue));
            }
            // Set after loading so that later gets return the in-memory value without reading the
            // preferences again.
            initialized = true;
        }
    }

    @Override
    protected void doSetValue(T value, Collection<Object> observers) {
        // A null set means reset to the default; for example, set(null) on a Setting with default
        // 10 stores 10.
        if (value == null) {
            value = defaultValue;
        }

        // The current value is read through get, which first loads it from the preferences if
        // needed. Example: current 3 and new 5 marks the setting dirty, while current 3 and new 3,
        // or a null current value, leaves the flag as it is.
        if (!this.setClean) {
            T currentValue = get();

            if (currentValue != null && !this.dirty) {
                if (!currentValue.equals(value)) {
                    this.dirty = true;
                }
            }
        }

        // Written before super.doSetValue runs, so code reached from it that reads the preferences
        // already sees the new value.
        storeValue(value, true);
        super.doSetValue(value, observers);
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setClean() {
        this.dirty = false;
    }

    @Override
    public T get() {
        loadValue();
        // loadValue does work only on the first call; after that, this returns the in-memory
        // value.
        return super.get();
    }

    public void restoreDefaultValue() {
        setSetting(defaultValue);
    }

    /**
     * true goes through set, so the default is stored, the observers are passed along and the
     * dirty flag may be set. false uses setWithoutNotify, like the form with no argument.
     */
    public void restoreDefaultValue(boolean alsoEmitOnObserver) {
        if (!alsoEmitOnObserver) {
            restoreDefaultValue();
        }
        else {
            set(defaultValue);
        }
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /**
     * use this method to set the Setting to the given value without marking the Setting as dirty
     */
    public void setClean(T value) {
        // The flag surrounds only this set call, so only this set skips dirty tracking, while the
        // value is still stored through doSetValue.
        this.setClean = true;
        super.set(value);
        this.setClean = false;
    }
}
