// Stand-in for Google Play services' com.google.android.gms.analytics.HitBuilders (not rebuilt): the
// builders keep nothing and build an empty hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Setters store nothing and build() gives an empty map; Google Analytics maps each value set.
 */
public class HitBuilders {

    public static class AppViewBuilder {

        public AppViewBuilder setCustomDimension(int index, String dimension) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }

    public static class EventBuilder {

        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setLabel(String label) {
            return this;
        }

        public EventBuilder setValue(long value) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>();
        }
    }
}
