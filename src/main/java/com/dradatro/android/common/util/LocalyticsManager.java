/*
 * Bridges app lifecycle and tracking calls to the Localytics SDK, with on/off and error mode taken
 * from the project configuration in ApplicationStatus when the singleton is built. integrate must
 * run before onStart, onResume and onStop do anything; tagEvent and tagScreen work earlier but
 * only buffer into a queue. The app-specific LocalyticsFlavor supplies the push sender id and the
 * custom dimension values, and LocalyticsEvent subclasses supply an event name plus string
 * attributes. Each SDK call is wrapped so that a failure is either logged through ErrorLogger or
 * rethrown, as the shared static swallowErrors flag decides.
 */
package com.dradatro.android.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.localytics.android.Localytics;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.elnetec.ErrorLogger;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.viewmodel.ViewModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

/**
 * Singleton that forwards screen and event tags to Localytics. Tags made before integrate() are
 * queued and replayed in onResume. While swallowErrors is true, SDK errors are logged and
 * swallowed; otherwise they are rethrown.
 */
public class LocalyticsManager {

    /**
     * Flavor-specific implementation stuff. To be implemented by the different apps.
     */
    public interface LocalyticsFlavor {
        void reset();

        /**
         * Returns the push sender id for this app. This must be implemented by the apps.
         */
        String getPushSenderId(Context context);

        /**
         * Returns the list of custom dimensions.
         */
        List<String> getCustomDimensions(Context context);

        /**
         * Called after a login has finished.
         */
        void onLogin();
    }

    /**
     * Generic way to encapsulate Localytics events and process them in the LocalyticsManager.
     */
    public static abstract class LocalyticsEvent implements Serializable {
        protected HashMap<String, String> attributes = new HashMap<String, String>();

        public abstract String getName();

        /**
         * Values go through String.valueOf, so a null value is stored as the text "null", not as a
         * missing entry.
         */
        public void putAttribute(String name, String value) {
            attributes.put(name, String.valueOf(value));
        }

        /**
         * Booleans are sent as the strings "Yes" and "No"; putTrueAttribute sets only the "Yes"
         * form.
         */
        public void putBooleanAttribute(String name, boolean value) {
            putAttribute(name, value ? "Yes" : "No");
        }

        public void putTrueAttribute(String name) {
            putAttribute(name, "Yes");
        }

        /**
         * Returns the event's own map rather than a copy, so changes made by the caller are sent
         * with the event.
         */
        public HashMap<String, String> getAttributes() {
            return attributes;
        }
    }

    protected static LocalyticsManager instance;

    private final boolean localyticsEnabled;
    private final HashMap<Class<? extends LocalyticsEvent>, LocalyticsEvent> events = new HashMap<Class<? extends LocalyticsEvent>, LocalyticsEvent>();
    private boolean pushEnabled;
    /**
     * Holds screen names as Strings and LocalyticsEvent objects in tagging order until onResume
     * replays them; it exists only when Localytics is enabled, and every method that touches it
     * checks localyticsEnabled first.
     */
    private Queue pendingQueue;
    /**
     * Set to true only by integrate; until then tagging buffers and the lifecycle methods do
     * nothing.
     */
    private boolean integrated;

    public static boolean swallowErrors = false;
    public static String currentScreen = "unknown";
    public static String previousScreen = "unknown";

    protected LocalyticsManager() {
        localyticsEnabled = ApplicationStatus.getInstance().getProjectConfiguration().isLocalyticsEnabled();
        // Overwrites the static flag on construction: errors are swallowed in non-developer builds
        // and rethrown in developer builds.
        swallowErrors = !ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion();

        if (localyticsEnabled) {
            pendingQueue = new LinkedList();
        }
    }

    public static LocalyticsManager getInstance() {
        if (instance == null) {
            synchronized (LocalyticsManager.class) {
                if (instance == null) {
                    instance = new LocalyticsManager();
                }
            }
        }

        return instance;
    }

    /**
     * Creates the singleton if needed and marks it integrated even when Localytics is disabled in
     * configuration; the instance methods still check localyticsEnabled before calling the SDK.
     */
    public static void integrate(Context context, boolean pushEnabled) {
        try {
            if (instance == null) {
                instance = getInstance();
            }

            Localytics.integrate(context);

            instance.integrated = true;
            instance.pushEnabled = pushEnabled;
            // Push is disabled in the SDK whenever pushEnabled is false, and onResume and onStart
            // only register or handle push when it is true.
            Localytics.setPushDisabled(!instance.pushEnabled);
        } catch (Exception e) {
            if (swallowErrors) {
                ErrorLogger.log("Localytics", e);
            } else {
                // Rethrown as is, without the RuntimeException wrapping used by the other methods;
                // the method declares no throws clause, so only unchecked exceptions can reach
                // this point.
                throw e;
            }
        }
    }

    public void onResume(FragmentActivity activity) {
        if (localyticsEnabled && integrated) {
            try {
                Localytics.setInAppMessageDismissButtonLocation(Localytics.InAppMessageDismissButtonLocation.RIGHT);
                if (pushEnabled) {
                    String senderId = ApplicationStatus.getInstance().getProjectConfiguration().getLocalyticsFlavorImplementation().getPushSenderId(activity);
                    Localytics.registerPush(senderId);
                }

                Localytics.setCustomerId(ViewModel.getInstance().getSettingsViewModel().getUserSettings().uidt.get());

                List<String> customDimensions = getCustomDimensions(activity.getApplicationContext());
                // Dimension indexes follow list positions, so a list of "a" and "b" sets dimension
                // 0 to "a" and dimension 1 to "b".
                for (int multipleDimension = 0; multipleDimension < customDimensions.size(); multipleDimension++) {
                    Localytics.setCustomDimension(multipleDimension, customDimensions.get(multipleDimension));
                }

                // Runs after integrated is true, so tagScreen and tagEvent send straight to the
                // SDK instead of adding back to the queue, and the loop ends once the queue is
                // drained; if an exception escapes, items not yet polled stay queued for the next
                // onResume.
                while (pendingQueue.size() > 0) {
                    Object object = pendingQueue.poll();
                    if (object instanceof String) {
                        tagScreen((String) object);
                    } else if (object instanceof LocalyticsEvent) {
                        tagEvent((LocalyticsEvent) object);
                    }
                }
            } catch (Exception e) {
                if (swallowErrors) {
                    ErrorLogger.log("Localytics", e);
                } else {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void onStart(FragmentActivity activity) {
        if (localyticsEnabled && integrated) {
            try {
                // The session is opened and uploaded before the activity is registered for in-app
                // messages; test mode and opened push notifications are read from the intent that
                // launched the activity.
                Localytics.openSession();
                Localytics.upload();

                Localytics.setInAppMessageDisplayActivity(activity);

                Localytics.handleTestMode(activity.getIntent());
                if (pushEnabled)
                    Localytics.handlePushNotificationOpened(activity.getIntent());
            } catch (Exception e) {
                if (swallowErrors) {
                    ErrorLogger.log("Localytics", e);
                } else {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void onStop() {
        if (localyticsEnabled && integrated) {
            try {
                // Reverses onStart: in-app messages are dismissed and detached from the activity
                // before the session is closed and uploaded.
                Localytics.dismissCurrentInAppMessage();
                Localytics.clearInAppMessageDisplayActivity();

                Localytics.closeSession();
                Localytics.upload();
            } catch (Exception e) {
                if (swallowErrors) {
                    ErrorLogger.log("Localytics", e);
                } else {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void onDestroy() {
    }

    public void tagEvent(LocalyticsEvent event) {
        if (localyticsEnabled) {
            try {
                String eventName = event.getName();
                // Developer builds log the event name followed by one "key: value" line per
                // attribute.
                if (ApplicationStatus.getInstance().getProjectConfiguration().isDeveloperVersion()) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Event '" + eventName + "' tagged:");
                    for (Map.Entry<String, String> entry : event.getAttributes().entrySet()) {
                        builder.append("\n" + entry.getKey() + ": " + entry.getValue());
                    }
                    Logger2.debug("LocalyticsUtil", builder.toString());
                }

                if (integrated) {
                    // Each tagged event triggers an upload right away.
                    Localytics.tagEvent(eventName, event.getAttributes());
                    Localytics.upload();
                } else {
                    pendingQueue.add(event);
                }
            } catch (Exception e) {
                if (swallowErrors) {
                    ErrorLogger.log("Localytics", e);
                } else {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void tagScreen(String name) {
        // Null or empty names are ignored entirely, including the screen history.
        if (localyticsEnabled && !TextUtils.isEmpty(name)) {
            try {
                // Repeating the current name keeps previousScreen unchanged. The history is
                // updated even while the tag is only queued, and replay in onResume runs it again,
                // so after queuing A then B and replaying, previousScreen is A and currentScreen
                // is B.
                if (!name.equals(currentScreen)) {
                    previousScreen = currentScreen;
                    currentScreen = name;
                }

                if (integrated) {
                    Localytics.tagScreen(name);
                } else {
                    pendingQueue.add(name);
                }
                Logger2.debug("LocalyticsUtil", "Screen tagged:" + name);
            } catch (Exception e) {
                if (swallowErrors) {
                    ErrorLogger.log("Localytics", e);
                } else {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * With swallowErrors set, a failing flavor yields an empty list, so onResume sets no dimensions.
     */
    private List<String> getCustomDimensions(Context context) {
        List<String> multipleDimensions = null;
        try {
            LocalyticsFlavor instance = ApplicationStatus.getInstance().getProjectConfiguration().getLocalyticsFlavorImplementation();
            multipleDimensions = instance.getCustomDimensions(context);
        } catch (Exception e) {
            if (swallowErrors) {
                ErrorLogger.log("Localytics", e);
                multipleDimensions = new ArrayList();
            } else {
                throw new RuntimeException(e);
            }
        }
        return multipleDimensions;
    }

    /**
     * Returns "" when Localytics is disabled or context is null, "Not Set" for resId 0, and
     * "unknown" after an error with swallowErrors set. The lookup switches the context's resource
     * configuration to Locale.US, then restores it.
     */
    public String getEnglishString(int resId, Context context) {
        String englishString = "";

        if (localyticsEnabled && context != null) {
            try {
                if (resId == 0) {
                    englishString = "Not Set";
                } else {
                    Resources resources = context.getResources();
                    Configuration configuration = resources.getConfiguration();
                    Locale defaultLocale = Locale.US;
                    // The same Configuration object is switched to Locale.US for the lookup and
                    // then set back to the saved locale with a second updateConfiguration.
                    Locale oldLocale = configuration.locale;
                    configuration.locale = defaultLocale;
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    Resources englishResources = context.getResources();
                    englishResources.updateConfiguration(configuration, dm);
                    englishString = englishResources.getString(resId);
                    configuration.locale = oldLocale;
                    englishResources.updateConfiguration(configuration, dm);
                }
            } catch (Exception e) {
                if (swallowErrors) {
                    englishString = "unknown";
                    ErrorLogger.log("Localytics", e);
                } else {
                    throw new RuntimeException(e);
                }
            }
        }

        return englishString;
    }
}
