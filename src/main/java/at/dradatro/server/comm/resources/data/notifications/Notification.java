/*
 * Seven String fields, each with a getter and no setter, so the class itself never fills them and
 * any may be null.
 */
package at.dradatro.server.comm.resources.data.notifications;

/**
 * A message for the user's message board.
 */
public class Notification {
	private String notificationType;
	private String notificationUrl;
	private String notificationTitle;
	private String notificationText;
	private String notificationImageUrl;
	/**
	 * actionLinkName and actionLink are separate fields; nothing here ties a name to its link or
	 * checks that both are set.
	 */
	private String actionLinkName;
	private String actionLink;

	public String getNotificationType() {
		return notificationType;
	}

	public String getNotificationUrl() {
		return notificationUrl;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public String getNotificationText() {
		return notificationText;
	}

	public String getNotificationImageUrl() {
		return notificationImageUrl;
	}

	public String getActionLinkName() {
		return actionLinkName;
	}

	public String getActionLink() {
		return actionLink;
	}
}
