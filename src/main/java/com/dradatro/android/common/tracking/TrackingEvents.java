/*
 * Defines the Localytics event types the app sends. Each subclass fills its attributes through
 * putAttribute and putBooleanAttribute, in its constructor or, for the share summary, partly in
 * setShareDetails, and returns a fixed event name from getName. The sign-in event reads the active
 * network type from the system, and the external-link event parses the host out of the URL string.
 */
package com.dradatro.android.common.tracking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradatro.android.common.util.LocalyticsManager;
import com.dradatro.android.common.util.LocalyticsManager.LocalyticsEvent;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * All tracking events.
 */
public class TrackingEvents
{
		/**
		 * Share summary event.
		 */
		public static class ShareSummaryEvent extends LocalyticsEvent
		{
			/**
			 * Whether Facebook was connected when the event was built; setShareDetails uses it to
			 * choose the Facebook attribute.
			 */
			private boolean connected;
			
			/**
			 * Constructs a {@link ShareSummaryEvent}.
			 * 
			 * @param connected If Facebook is connected
			 */
			public ShareSummaryEvent(boolean connected)
			{
				this.connected = connected;
				// The WhatsApp attribute is always recorded as false.
				putBooleanAttribute("Shared via WhatsApp", false);
			}
			
			/**
			 * Sets the share details.
			 */
			public void setShareDetails(boolean isFacebook, boolean isTwitter, String mood, boolean completedShare, String shareTitle, String shareType)
			{
				// Precedence: Facebook chosen but not completed gives "Canceled", even when
				// disconnected; otherwise disconnected gives "Not Connected", whatever isFacebook
				// is. For example, isFacebook=false and connected=false records "Not Connected".
				if(isFacebook == true && completedShare == false)
				{
					putAttribute("Shared via Facebook", "Canceled");
				}
				else if(!connected)
				{
					putAttribute("Shared via Facebook", "Not Connected");
				}
				else
				{
					putBooleanAttribute("Shared via Facebook", isFacebook);
				}
				putBooleanAttribute("Shared via Twitter", isTwitter);
				putAttribute("Mood", mood);
				putBooleanAttribute("Completed Share", completedShare);
				// The share title is recorded under the "Sport Type" attribute.
				putAttribute("Sport Type", shareTitle);
				putAttribute("Content Type", shareType);
			}
			
			@Override
			public String getName()
			{
				return "Share Summary";
			}
			
			/**
			 * Maps a mood id to its tracking name.
			 */
			public static String getMoodName(int mood)
			{
				String moodName;
				// Ids 1 to 4 map to names; any other value, including 0 and negatives, gives "No
				// Mood".
				switch (mood)
				{
					case 1:
						moodName = "Awsoome";
						break;
					case 2:
						moodName = "SoSo";
						break;
					case 3:
						moodName = "Sluggish";
						break;
					case 4:
						moodName = "Injured";
						break;
					default:
						moodName = "No Mood";
						break;
				}
				return moodName;
			}
		}
		
		/**
		 * Creates the sign-in summary event.
		 */
		public static class SignInSummaryEvent extends LocalyticsEvent
		{
			/**
			 * Constructs a {@link SignInSummaryEvent}.
			 * 
			 * @param signInType The type of sign-in
			 * @param context The {@link Context} to obtain parameters.
			 * @param loginFailedMessage The reason of the sign-in failure, or null if sign-in was successful
			 */
			public SignInSummaryEvent(String signInType, Context context, String loginFailedMessage)
			{
				putAttribute("Type of Sign-in", signInType);
				// Success depends only on whether loginFailedMessage is null.
				putBooleanAttribute("Was Successful", loginFailedMessage == null);
				
				if(loginFailedMessage == null)
				{
					// A placeholder replaces null, so the failure-reason attribute always has a
					// value.
					loginFailedMessage = "Sign-In Successful";
				}
				
				putAttribute("Reason for Login Failed", loginFailedMessage);
				
				// add network connection details
				ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
				// Both a null network info and a network that is not connected are recorded as
				// "Disconnected".
				if (networkInfo != null && networkInfo.isConnected())
				{
					switch (networkInfo.getType())
					{
						// Every mobile subtype is reported as "Cellular".
						case ConnectivityManager.TYPE_MOBILE:
						case ConnectivityManager.TYPE_MOBILE_DUN:
						case ConnectivityManager.TYPE_MOBILE_HIPRI:
						case ConnectivityManager.TYPE_MOBILE_MMS:
						case ConnectivityManager.TYPE_MOBILE_SUPL:
							putAttribute("Internet Connection", "Cellular");
							break;
						case ConnectivityManager.TYPE_BLUETOOTH:
							putAttribute("Internet Connection", "Bluetooth");
							break;
						case ConnectivityManager.TYPE_DUMMY:
							putAttribute("Internet Connection", "Dummy");
							break;
						case ConnectivityManager.TYPE_ETHERNET:
							putAttribute("Internet Connection", "Ethernet");
							break;
						case ConnectivityManager.TYPE_WIFI:
							putAttribute("Internet Connection", "Wifi");
							break;
						case ConnectivityManager.TYPE_WIMAX:
							putAttribute("Internet Connection", "Wimax");
							break;
						// Any type not listed above is reported as "Unknown".
						default:
							putAttribute("Internet Connection", "Unknown");
							break;
					}
				}
				else
				{
					putAttribute("Internet Connection", "Disconnected");
				}
			}
			
			@Override
			public String getName()
			{
				return "Sign In Summary";
			}
		}
		
		/**
		 * Generic share event.
		 */
		public static class ShareEvent extends LocalyticsEvent
		{
			public ShareEvent(String shareType)
			{
				putAttribute("Type", shareType);
			}
			
			@Override
			public String getName()
			{
				return "Share";
			}
		}
		
		/**
		 * Creates the external link clicked event.
		 */
		public static class ExternalLinkEvent extends LocalyticsEvent
		{
			/**
			 * Constructs a {@link ExternalLinkEvent}.
			 * 
			 * @param linkType The type of link clicked
			 * @param urlPath The URL path of the clicked link
			 */
			public ExternalLinkEvent(String linkType, String urlPath)
			{
				// The screen names are read from LocalyticsManager's static fields when the event
				// is built.
				putAttribute("Current Screen", LocalyticsManager.currentScreen);
				putAttribute("Previous Screen", LocalyticsManager.previousScreen);
				putAttribute("Type of Link", linkType);
				putAttribute("URL Path", urlPath);
				
				try
				{
					// java.net.URL throws MalformedURLException for a string without a known
					// protocol, and the host is then recorded as "Unknown".
					URL urlObj = new URL(urlPath);
					String urlHost = urlObj.getHost();
					putAttribute("URL Host", urlHost);
				}
				catch (MalformedURLException e)
				{
					putAttribute("URL Host", "Unknown");
				}
			}
			
			@Override
			public String getName()
			{
				return "External Link Clicked";
			}
		}
}
