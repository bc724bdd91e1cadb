/*
 * Shares a session through a chooser. It reads the session's fields from the view model and
 * formats them, then fills the localized mail body template with them plus session, account and
 * apps links. Subject and body are handed to a ShareAction.
 */
package com.dradatro.android.pedometer.helper;

import android.app.Activity;
import android.content.Context;

import com.dradatro.android.common.devices.MetCalculator;
import com.dradatro.android.common.util.ShareAction;
import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.pedometer.PedometerSettings;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;

public class SessionMailShare extends ShareAction {

    /**
     * Protected and passing null to the parent, so shareSessionByMail is the way in rather than
     * instances.
     */
    protected SessionMailShare() {
        super(null);
    }

    public static void shareSessionByMail(Activity activity, SessionDetailViewModel viewModel, long userId) {
        String subject = activity.getString(R.string.mail_subject);
        String body = buildMailBody(activity, activity.getString(R.string.mail_body), viewModel, userId);
        String chooserTitle = activity.getString(R.string.uploadsession_share_mail);
        ShareAction.Builder builder = new ShareAction.Builder(activity);
        builder.setChooserTitle(chooserTitle);
        builder.setText(body);
        builder.setSubject(subject);
        ShareAction shareAction = builder.build();
        shareAction.share();
    }

    private static String buildMailBody(Context context, String mailBodyText, SessionDetailViewModel viewModel, long userId) {
        String sportType = MetCalculator.getSportTypeName(context, viewModel.sportType.get());
        String distance = UnitConverter.formatDistance(context, viewModel.distance.get());
        String duration = PedometerFormatter.formatDuration(context, viewModel.duration.get().intValue());
        String startTime = PedometerFormatter.formatStartTime(viewModel.startTime.get());
        // The server session id fills %d, e.g. id 42 yields the path /sport-sessions/42 on the
        // site.
        String dradatroSessionUrl = "http://www.stepwise.example" + String.format("/sport-sessions/%d", viewModel.serverSessionId.get());
        String dradatroAccountUrl = "http://www.stepwise.example" + String.format("/users/%d", userId);

        // Arguments go in this order: app name, sport type, distance, duration, start time,
        // session link, account link, apps link; a template with more sequential specifiers than
        // these eight throws MissingFormatArgumentException.
        String mailBody = String.format(mailBodyText,
                PedometerSettings.getInstance().getAppName(context),
                sportType,
                distance,
                duration,
                startTime,
                dradatroSessionUrl,
                dradatroAccountUrl,
                "http://www.stepwise.example/apps");
        return mailBody;
    }
}
