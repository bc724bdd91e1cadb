/*
 * Read-only holder for the ME answer. Every field has a getter and none has a setter, so values
 * arrive without any method shown here. UserInfo nests the profile data beside the account
 * settings.
 */
package at.dradatro.server.comm.resources.data.user;

import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.ProductSettings;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import java.util.HashMap;
import java.util.List;

/**
 * Answer to ME: the user's profile and settings, notifications, promotion, products and abilities.
 */
public class MeResponse {
	private UserInfo userInfo;
	private List<Notification> notifications;
	private RedeemPromoCodeResponse promotion;
	private ProductSettings products;
	/**
	 * Maps ability names to flags. Each boxed value may be null as well as true or false, and the
	 * whole map is null when not filled.
	 */
	private HashMap<String, Boolean> abilities;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public List<Notification> getNotifications() {
		return notifications;
	}

	public RedeemPromoCodeResponse getPromotion() {
		return promotion;
	}

	public ProductSettings getProducts() {
		return products;
	}

	public HashMap<String, Boolean> getAbilities() {
		return abilities;
	}

	/**
	 * Pairs the profile with the account settings; either may be null when absent.
	 */
	public static class UserInfo {
		private UserData userData;
		private UserSettings userSettings;

		public UserData getUserData() {
			return userData;
		}

		public UserSettings getUserSettings() {
			return userSettings;
		}
	}
}
