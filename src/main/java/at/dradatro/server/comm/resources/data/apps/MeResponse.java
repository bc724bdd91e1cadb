package at.dradatro.server.comm.resources.data.apps;

import at.dradatro.server.comm.resources.data.notifications.Notification;
import at.dradatro.server.comm.resources.data.promotion.RedeemPromoCodeResponse;
import java.util.List;

/**
 * Answer to APPS_ME, for a user who is not logged in.
 */
public class MeResponse {
	private List<Notification> notifications;
	private RedeemPromoCodeResponse promotion;

	public List<Notification> getNotifications() {
		return notifications;
	}

	public RedeemPromoCodeResponse getPromotion() {
		return promotion;
	}
}
