/*
 * A logging contract for web service code, with a name-value pair type for structured log
 * parameters; implementations can also be given the HTTP clients.
 */
package com.dradatro.android.webservice;

import org.apache.http.impl.client.DefaultHttpClient;

public interface WebServiceLogger {
    public static final class NameValue {

        private final String name;
        private final Object value;

        public NameValue(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Prints as "name: value", for example "status: 200"; a null value prints as "null".
            return name + ": " + value;
        }
    }
    
    void setClient(DefaultHttpClient client);
    void setDebugClient(DefaultHttpClient client);
    void info(String msg);
    void error(String msg, Throwable e);
    void logWithParams(String msg, NameValue... params);
    void warn(String msg);
	void flush();
}
