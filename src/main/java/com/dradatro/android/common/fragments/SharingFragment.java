/*
 * Lets the user share one activity or statistic to Facebook and Twitter, and to other installed
 * apps, with an optional message that is limited in length and an optional mood. The share data
 * and options come from the fragment arguments or from saved state. UI changes are written into
 * the options object, and share() or shareWithApp() then pass both objects to SharingService as
 * intent extras. Results arrive on the EventBus as PostResult, ShareException or ShareRequest, and
 * are handled only between onStart and onStop. shareWithApp leaves an intent in
 * pendingShareIntent, and the next PostResult fills in its text and launches it.
 */
package com.dradatro.android.common.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import at.dradatro.server.comm.resources.data.socialmedia.CombinedSocialMediaPostResponse;
import at.dradatro.server.comm.resources.data.socialmedia.SocialMediaPostResponse;

import com.facebook.FacebookAuthorizationException;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.behaviour.rules.ShareSuccessPopup;
import com.dradatro.android.common.devices.MetCalculator;
import com.dradatro.android.common.fragments.base.BaseFragment;
import com.dradatro.android.common.sharing.SharingService;
import com.dradatro.android.common.sharing.ShareTarget;
import com.dradatro.android.common.sharing.data.ShareData;
import com.dradatro.android.common.sharing.data.ShareImageOptions;
import com.dradatro.android.common.sharing.provider.FacebookProvider;
import com.dradatro.android.common.sharing.provider.TwitterProvider;
import com.dradatro.android.common.sharing.result.PostResult;
import com.dradatro.android.common.sharing.result.ShareException;
import com.dradatro.android.common.sharing.result.ShareRequest;
import com.dradatro.android.common.sharing.util.SharingNames;
import com.dradatro.android.common.tracking.TrackingEvents.ShareEvent;
import com.dradatro.android.common.tracking.TrackingEvents.ShareSummaryEvent;
import com.dradatro.android.common.ui.activities.SharingActivity;
import com.dradatro.android.common.ui.layout.DialogHelper;
import com.dradatro.android.common.util.behaviour.BehaviourReporterUtil;
import com.dradatro.android.common.util.event.NormalEvent;
import com.dradatro.android.common.util.flurry.TrackingReporters;
import com.dradatro.android.common.util.logging.Logger2;
import com.dradatro.android.common.util.DradatroUtils;
import com.dradatro.android.common.viewmodel.GeneralSettings;
import com.dradatro.android.common.viewmodel.User;
import com.dradatro.android.common.viewmodel.ViewModel;
import com.dradatro.android.interfaces.FacebookAppInterface;
import com.dradatro.android.interfaces.FacebookLoginListener;
import com.dradatro.android.interfaces.FacebookMeResponse;
import com.dradatro.android.interfaces.TwDialogListener;
import com.dradatro.android.interfaces.TwitterAppInterface;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.apache.http.HttpException;

/**
 * Once onCreateView has run, sharingOptions must be non-null. restoreSharingOptionsUi,
 * setImageDividerVisible and the switch listeners all dereference it without a check.
 */
@SuppressLint("NewApi")
//CHECKSTYLE:OFF [SUPPRESS:SwitchBlock]
public class SharingFragment
    extends BaseFragment {

    private View rootView;

    private View loadingContainer;

    private View emotionOptionsContainer;

    private GridLayout appsContainer;

    private SwitchCompat twitterSwitch;

    private SwitchCompat facebookSwitch;

    private View imageDivider;

    private EditText userMessageInput;

    private View userMessageContainer;

    private TextView predefinedMessageView;

    private ProgressBar predefinedMessageProgress;

    private TextView remainingCharactersView;

    private TextView facebookAccountName;

    private TextView twitterAccountName;

    private ImageView emotionAwesomeView;

    private ImageView emotionGoodView;

    private ImageView emotionSosoView;

    private ImageView emotionSluggishView;

    private ImageView emotionInjuredView;

    /**
     * Installed as the only InputFilter on the message field. The options menu also queries it, so
     * share and done are disabled while the text is over the limit.
     */
    private final CharacterLimitFilter characterLimitFilter = new CharacterLimitFilter();

    /**
     * Sent to SharingService as "intent_extra_sharing_options". The switches, the mood picker and
     * the predefined-message result all write into it, and it is saved across recreation.
     */
    private ShareImageOptions sharingOptions;

    /**
     * Sent to SharingService as "intent_extra_sharing_data". updateSharingInfo copies the current
     * message and mood into it before a network share.
     */
    private ShareData sharingInfo;

    /**
     * Obtained in onAttach. Its listener is set there and cleared in onDetach, so Twitter auth
     * results reach this fragment only while it is attached.
     */
    private TwitterAppInterface twitterInterface;

    /**
     * A non-null value means an app share is waiting for the server's response text. The
     * PostResult handler completes it, launches it and resets it to null.
     */
    private Intent pendingShareIntent;

    /**
     * Taken from the last PostResult that completed an app share and forwarded to a background
     * share when present. The character filter resets it to null on every edit of the message.
     */
    private CombinedSocialMediaPostResponse combinedResponse;

    /**
     * Tracks whether the predefined-message indicator is shown. It is saved, so a recreated screen
     * restores the indicator instead of defaulting to showing it.
     */
    private boolean showProgress;

    /**
     * Set when the user leaves through share or done, or when a summary event is tagged. onDestroy
     * checks it so that it does not also tag a "not started" summary.
     */
    private boolean shareFinished = false;

    /**
     * Both flags are set only in shareInBackground, and only when the share data has text.
     * trackSharingEvent reports them.
     */
    private boolean twitterShared;
    private boolean facebookShared;

    /**
     * Accumulates attributes such as the apps used during the whole screen. onCreate reads it from
     * saved state when present, and otherwise creates it with whether a valid Facebook session
     * existed at that moment.
     */
    private ShareSummaryEvent shareSummaryEvent;

    /**
     * Constructor
     */
    public SharingFragment() {

    }

    /**
     * The bundle is expected to carry "sharingOptions" and "sharingInfo" as serializables.
     * onCreateView reads them only when the "sharingOptions" key is present.
     */
    public static SharingFragment newInstance(Bundle args) {
        SharingFragment instance = new SharingFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching the listener here routes Twitter authorization outcomes from
        // twitterSwitchListener to twitterListener.
        twitterInterface = TwitterProvider.getTwitterApp(activity);
        twitterInterface.setListener(twitterListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        twitterInterface.setListener(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        BehaviourReporterUtil.updateBehaviour(17196647425L, getActivity());

        // A saved summary takes precedence, so attributes gathered before recreation are kept.
        if (savedInstanceState != null && savedInstanceState.getSerializable("shareSummaryEvent") != null) {
            shareSummaryEvent = (ShareSummaryEvent) savedInstanceState.getSerializable("shareSummaryEvent");
        } else {
            shareSummaryEvent = new ShareSummaryEvent(
                    FacebookProvider.getFacebookApp(getActivity()).hasValidSession(getActivity()));
        }

        // Keeps the soft keyboard closed when the screen opens, even though the message field can
        // take focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration also delivers events posted before this start, for example a
        // ShareRequest. Unregistering in onStop pairs with it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getTracker().tagScreen("Share");
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists the switch states as the auto-share defaults that onCreateView reads the next
        // time. This needs the views bound, which onCreateView has done by the time the fragment
        // pauses.
        GeneralSettings generalSettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
        generalSettings.autoShareTwitter.set(twitterSwitch.isChecked());
        generalSettings.autoShareFacebook.set(facebookSwitch.isChecked());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(AppResources.Menus.menu_sharing, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuShare = menu.findItem(AppResources.Ids.menu_share);
        MenuItem done = menu.findItem(AppResources.Ids.menu_done);
        // With no view yet, both items are hidden. Otherwise exactly one is visible: share when at
        // least one network switch is on, done when none is.
        if (rootView == null) {
            menuShare.setVisible(false);
            done.setVisible(false);
        } else {
            boolean shouldBeVisible = twitterSwitch.isChecked() || facebookSwitch.isChecked();
            menuShare.setVisible(shouldBeVisible);
            done.setVisible(!shouldBeVisible);
        }
        // Both items are disabled while the limit is exceeded. updateCharacterCount invalidates
        // the menu, so this re-runs after each counted edit.
        menuShare.setEnabled(!characterLimitFilter.isLimitExceeded());
        done.setEnabled(!characterLimitFilter.isLimitExceeded());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == AppResources.Ids.menu_share) {
            share();
        } else if (id == AppResources.Ids.menu_done) {
            getActivity().finish();
            trackSharingEvent(true);
            shareFinished = true;
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(AppResources.Layouts.fragment_sharing, container, false);
        bindViews(rootView);

        // Saved state wins over arguments. Only the "sharingOptions" key is checked, so
        // "sharingInfo" is expected to be stored alongside it. One of the two sources must supply
        // the options, because the calls below dereference them.
        if (savedInstanceState != null && savedInstanceState.containsKey("sharingOptions")) {
            sharingInfo = (ShareData) savedInstanceState.getSerializable("sharingInfo");
            sharingOptions = (ShareImageOptions) savedInstanceState.getSerializable("sharingOptions");
        } else {
            if (getArguments() != null && getArguments().containsKey("sharingOptions")) {
                sharingInfo = (ShareData) getArguments().getSerializable("sharingInfo");
                sharingOptions = (ShareImageOptions) getArguments().getSerializable("sharingOptions");
            }
        }

        // This sets the emotion container from showEmotions, but the emotion row is then hidden
        // regardless. It reappears only through onFacebookSwitchChanged, when Facebook is on and
        // emotions are enabled.
        restoreSharingOptionsUi();
        populateAppList();

        setImageDividerVisible(sharingOptions.hasImage);

        emotionOptionsContainer.setVisibility(View.GONE);
        updateEmotionImages();

        GeneralSettings generalSettings = ViewModel.getInstance().getSettingsViewModel().getGeneralSettings();
        // Facebook is switched on only if auto-share is set and a valid session exists, so opening
        // the screen never starts a login. setChecked fires the listener only on a change, so it
        // is called directly afterwards to sync the options, the emotion row and the counter in
        // every case.
        if (generalSettings.autoShareFacebook.get().booleanValue()) {
            if (FacebookProvider.getFacebookApp(getActivity()).hasValidSession(getActivity())) {
                facebookSwitch.setChecked(true);
            }
        }
        facebookSwitchListener.onCheckedChanged(facebookSwitch, facebookSwitch.isChecked());

        // Requires an existing access token, so the listener fired by setChecked does not start a
        // Twitter authorization.
        if (generalSettings.autoShareTwitter.get().booleanValue()) {
            if (twitterInterface.hasAccessToken()) {
                twitterSwitch.setChecked(true);
            }
        }

        // Screenshot mode forces both switches on. The switch listeners do nothing in that mode,
        // which is why the checked states are copied into sharingOptions explicitly below.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode()) {
            facebookSwitch.setChecked(true);
            twitterSwitch.setChecked(true);
        }

        sharingOptions.shareFacebook = facebookSwitch.isChecked();
        sharingOptions.shareTwitter = twitterSwitch.isChecked();

        updateFacebookUser();
        updateTwitterUser();

        // Replaces any filters set by the layout, so the character limit is the only one applied.
        userMessageInput.setFilters(new InputFilter[] { characterLimitFilter });

        // Rebuilds the menu now that rootView is set, so the share/done visibility branch applies.
        getActivity().supportInvalidateOptionsMenu();
        
        // A one-shot listener: after the first layout, when the switches have positions, it
        // reports the share popup anchored to them and then removes itself. Below JELLY_BEAN only
        // the older removeGlobalOnLayoutListener exists. The isAlive check is needed because
        // removing from a dead observer throws.
        facebookSwitch.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                BehaviourReporterUtil.reportBehaviours(1025L, getPopupHost(), 
                        new ShareSuccessPopup(getActivity().getWindow(), facebookSwitch, getActivity(), facebookSwitch, twitterSwitch));
                if (facebookSwitch.getViewTreeObserver().isAlive()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        facebookSwitch.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        facebookSwitch.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } 
                }
            }
        });

        // restore loading state
        if (savedInstanceState != null && savedInstanceState.containsKey("showProgress")) {
            // On first creation there is no saved flag, so loading is shown while the predefined
            // message is awaited from a PostResult.
            showProgress = savedInstanceState.getBoolean("showProgress");
            if (showProgress) {
                showLoading();
            }
        } else {
            showLoading();
        }

        return rootView;
    }

    /**
     * Does nothing when the text is over the limit. When no network is selected, it only shows a
     * toast.
     */
    public void onShareSelected() {
        // sharing selected
        boolean needsShare = twitterSwitch.isChecked() || facebookSwitch.isChecked();
        if (needsShare) {
            if (!characterLimitFilter.isLimitExceeded()) {
                share();
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getString(AppResources.StringIds.sharing_no_account_selected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty field removes any earlier message from the share data. A mood of 0 means none is
     * selected, in which case any feeling id already in the data is left as it is.
     */
    public void updateSharingInfo() {
        // update share info
        String message = userMessageInput.getText().toString();
        if (TextUtils.isEmpty(message)) {
            sharingInfo.removeMessage();
        } else {
            sharingInfo.setMessage(message);
        }
        if (sharingOptions.emotion != 0) {
            sharingInfo.setSubjectiveFeelingId(sharingOptions.emotion);
        }
    }

    /**
     * on event main thread share exception.
     * 
     * @param shareException
     *            the exception
     */
    public void onEventMainThread(ShareException shareException) {
        // Always stops both loading indicators. A toast appears only when the cause is an
        // HttpException whose message equals "no connection", ignoring case; other failures end
        // silently.
        hideLoading();
        loadingContainer.setVisibility(View.INVISIBLE);
        Exception e = shareException.getCause();
        if (e instanceof HttpException && e.getMessage().equalsIgnoreCase("no connection")) {
            Toast.makeText(getActivity(), AppResources.StringIds.no_network, Toast.LENGTH_LONG).show();
        } 
    }

    /**
     * on event main thread post result.
     * 
     * @param postResult
     *            the result
     */
    public void onEventMainThread(PostResult postResult) {
        // A PostResult serves two cases. While an app share is pending, it supplies the text and
        // URL for that intent. Otherwise, when the predefined message is shown, its post id
        // carries that message's text.
        hideLoading();

        if (pendingShareIntent != null) {
            combinedResponse = postResult.getResponse();
            loadingContainer.setVisibility(View.INVISIBLE);
            SocialMediaPostResponse googleResponse = postResult.getResponse().getGplus();
            final String userMessage = userMessageInput.getText().toString();
            // The prefix is the user message plus two CRLFs, or empty when there is none. The
            // display name is formatted with false for a statistics share and true otherwise. For
            // example, "Nice run" with message M and a non-empty URL U gives "Nice run\r\n\r\n" +
            // format(M) + " \r\n\r\n" + U. With an empty URL the text ends after format(M).
            final String userMessagePrefix = TextUtils.isEmpty(userMessage) ? "" : userMessage + "\r\n\r\n";
            final String shareUserMessage = sharingOptions.statisticsShare
                    ? TextUtils.isEmpty(googleResponse.getUrl()) ? userMessagePrefix +
                            SharingNames.formatDisplayName(googleResponse.getMessage(), false) : userMessagePrefix +
                            SharingNames.formatDisplayName(googleResponse.getMessage(), false) +
                            " \r\n\r\n" + googleResponse.getUrl()
                    : TextUtils.isEmpty(googleResponse.getUrl()) ? userMessagePrefix +
                            SharingNames.formatDisplayName(googleResponse.getMessage(), true) : userMessagePrefix +
                            SharingNames.formatDisplayName(googleResponse.getMessage(), true) +
                            " \r\n\r\n" + googleResponse.getUrl();
            // The server URL is also passed under the Google+ content-URL extra.
            pendingShareIntent.putExtra("com.google.android.apps.plus.CONTENT_URL", googleResponse.getUrl());
            pendingShareIntent.putExtra(Intent.EXTRA_TEXT, shareUserMessage);

            startActivity(pendingShareIntent);
            // Clearing the intent makes the next PostResult fill the predefined message instead of
            // relaunching the app.
            pendingShareIntent = null;
        } else if (sharingOptions != null && sharingOptions.showPredefinedMessage) {
            // Storing it in the options lets restoreSharingOptionsUi show it again after
            // recreation.
            sharingOptions.predefinedMessage = postResult.getPostId();
            predefinedMessageView.setText(postResult.getPostId());
        }
    }

    /**
     * The null check covers calls made before bindViews has found the progress bar.
     */
    private void hideLoading() {
        showProgress = false;
        if (predefinedMessageProgress != null) {
            predefinedMessageProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flag even when the view is missing, so it is saved and restored correctly.
     */
    private void showLoading() {
        showProgress = true;
        if (predefinedMessageProgress != null) {
            predefinedMessageProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * on event main thread share request.
     * 
     * @param request
     *            holding the sharing data.
     */
    public void onEventMainThread(ShareRequest request) {
        // Removing the sticky copy means this request is handled once, rather than again at the
        // next registerSticky in onStart.
        EventBus.getDefault().removeStickyEvent(request);
        if (request.listener != null) {
            request.listener.onShareDataReady(sharingInfo);
        }
        if (
                request.enabled &&
                        request.message != null) {
        }

        // Starts the service again for a waiting app share, unless the share data is hidden.
        if (pendingShareIntent != null && !sharingInfo.getHidden()) {
            startSharingService();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Options, data and response are written only when non-null. showProgress is always
        // written, so onCreateView restores it instead of falling back to showing loading.
        if (sharingOptions != null) {
            savedInstanceState.putSerializable("sharingOptions", sharingOptions);
        }
        if (sharingInfo != null) {
            savedInstanceState.putSerializable("sharingInfo", sharingInfo);
        }
        if (combinedResponse != null) {
            savedInstanceState.putSerializable("sharingResponse", combinedResponse);
        }
        savedInstanceState.putBoolean("showProgress", showProgress);
    }

    /**
     * Must run before any field is used. The switch listeners attached here are the ones that fire
     * for the setChecked calls in onCreateView.
     */
    private void bindViews(View rootView) {
        imageDivider = rootView.findViewById(AppResources.Ids.fragment_sharing_image_divider);
        appsContainer = (GridLayout) rootView.findViewById(AppResources.Ids.fragment_sharing_apps_container);
        predefinedMessageView = (TextView) rootView.findViewById(AppResources.Ids.fragment_sharing_predefined_message);
        predefinedMessageProgress = (ProgressBar) rootView.findViewById(AppResources.Ids.fragment_sharing_predefined_message_loading);

        userMessageInput = (EditText) rootView.findViewById(AppResources.Ids.fragment_sharing_user_message);
        // Forwards clicks to the host. The cast requires the hosting activity to be a
        // SharingActivity.
        userMessageInput.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    ((SharingActivity) getActivity()).onUserMessageClicked();
                }
            }
        });
        userMessageContainer = rootView.findViewById(AppResources.Ids.fragment_sharing_user_message_container);

        twitterSwitch = (SwitchCompat) rootView.findViewById(AppResources.Ids.fragment_sharing_switch_twitter);
        facebookSwitch = (SwitchCompat) rootView.findViewById(AppResources.Ids.fragment_sharing_switch_facebook);

        loadingContainer = rootView.findViewById(AppResources.Ids.fragment_sharing_loading_container);

        emotionOptionsContainer = rootView.findViewById(AppResources.Ids.fragment_sharing_emotion_options_container);

        remainingCharactersView = (TextView) rootView.findViewById(AppResources.Ids.fragment_sharing_remaining_characters);
        facebookAccountName = (TextView) rootView.findViewById(AppResources.Ids.fragment_sharing_facebook_account_name);
        twitterAccountName = (TextView) rootView.findViewById(AppResources.Ids.fragment_sharing_twitter_account_name);

        facebookSwitch.setOnCheckedChangeListener(facebookSwitchListener);
        twitterSwitch.setOnCheckedChangeListener(twitterSwitchListener);

        // Hides the cursor in screenshot mode.
        if (ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode()) {
            userMessageInput.setCursorVisible(false);
        }

        emotionAwesomeView = (ImageView) rootView.findViewById(AppResources.Ids.fragment_sharing_emotion_awesome);
        emotionGoodView = (ImageView) rootView.findViewById(AppResources.Ids.fragment_sharing_emotion_good);
        emotionSosoView = (ImageView) rootView.findViewById(AppResources.Ids.fragment_sharing_emotion_soso);
        emotionSluggishView = (ImageView) rootView.findViewById(AppResources.Ids.fragment_sharing_emotion_sluggish);
        emotionInjuredView = (ImageView) rootView.findViewById(AppResources.Ids.fragment_sharing_emotion_injured);

        // One listener serves all five mood views and tells them apart by view id.
        emotionAwesomeView.setOnClickListener(emotionClickListener);
        emotionGoodView.setOnClickListener(emotionClickListener);
        emotionSosoView.setOnClickListener(emotionClickListener);
        emotionSluggishView.setOnClickListener(emotionClickListener);
        emotionInjuredView.setOnClickListener(emotionClickListener);
    }

    /**
     * Facebook's user lookup is asynchronous. On success it shows "first last", and on error it
     * hides the name. When Facebook is not selected, the name is hidden straight away.
     */
    private void updateFacebookUser() {
        if (sharingOptions.shareFacebook) {
            FacebookProvider.getFacebookApp(getActivity()).requestMe(new FacebookAppInterface.MeResponseListener() {

                @Override
                public void onSuccess(FacebookMeResponse meResponse) {
                    facebookAccountName.setVisibility(View.VISIBLE);
                    facebookAccountName.setText(String.format("%s %s", meResponse.getFirstName(), meResponse.getLastName()));
                }

                @Override
                public void onError(int error) {
                    facebookAccountName.setVisibility(View.GONE);
                }
            });
        } else {
            facebookAccountName.setVisibility(View.GONE);
        }
    }

    /**
     * Shows "@" plus the username only when Twitter is selected and a token exists.
     */
    private void updateTwitterUser() {
        if (sharingOptions.shareTwitter && twitterInterface.hasAccessToken()) {
            twitterAccountName.setVisibility(View.VISIBLE);
            twitterAccountName.setText("@" + twitterInterface.getUsername());
        } else {
            twitterAccountName.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the view from the options. The user message is set with its editability and the
     * cursor placed at the end. The hint is replaced only when non-empty, so the layout default
     * otherwise remains.
     */
    private void restoreSharingOptionsUi() {
        // check already set options
        if (sharingOptions.showPredefinedMessage) {
            predefinedMessageView.setVisibility(View.VISIBLE);
            predefinedMessageView.setText(sharingOptions.predefinedMessage);
        } else {
            predefinedMessageView.setVisibility(View.GONE);
        }
        if (sharingOptions.showUserMessage) {
            userMessageContainer.setVisibility(View.VISIBLE);
            userMessageInput.setEnabled(sharingOptions.userMessageEditable);
            userMessageInput.setText(sharingOptions.userMessage);
            userMessageInput.setSelection(userMessageInput.getText().length());
        } else {
            userMessageContainer.setVisibility(View.GONE);
        }
        if (sharingOptions.showEmotions) {
            emotionOptionsContainer.setVisibility(View.VISIBLE);
        } else {
            emotionOptionsContainer.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(sharingOptions.userMessageHint)) {
            userMessageInput.setHint(sharingOptions.userMessageHint);
        }
    }

    /**
     * Clears the grid first, so repeated calls do not duplicate tiles. One tile is added per
     * target returned by ShareTarget.queryShareTargets, in that order.
     */
    private void populateAppList() {
        appsContainer.removeAllViews();

        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.setType("text/plain");

        final List<ShareTarget> shareTargets = ShareTarget.queryShareTargets(getActivity());

        for (int i = 0; i < shareTargets.size(); i++) {
            final ShareTarget target = shareTargets.get(i);

            // Inflated with attachToRoot false so that addView below applies the grid's layout
            // params. Each tile shares to its target and then notifies the SharingActivity host.
            final ViewGroup container = (ViewGroup) getActivity().getLayoutInflater().inflate(AppResources.Layouts.list_item_share_app, appsContainer, false);
            ((TextView) container.findViewById(AppResources.Ids.list_item_share_app_label)).setText(target.getLabel());
            ((ImageView) container.findViewById(AppResources.Ids.list_item_share_app_icon)).setImageDrawable(target.getIcon());
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    shareWithApp(target);
                    if (getActivity() != null) {
                        ((SharingActivity) getActivity()).onShareAppSelected();
                    }
                }
            });

            appsContainer.addView(container);
        }
    }

    /**
     * share with an application.
     * 
     * @param shareTarget
     *            the share target
     */
    protected void shareWithApp(ShareTarget shareTarget) {
        // Without connectivity, the method returns before any tracking, intent or service work
        // happens.
        if (!DradatroUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), AppResources.StringIds.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // Tags a ShareEvent with the package. The analytics event "share_explicit." plus the text
        // is sent only when the share data has text. Three known service names also add a true
        // attribute to the summary event.
        String packageName = shareTarget.getPackageName();
        getTracker().tagEvent(new ShareEvent(packageName));

        String appName = SharingNames.getServiceName(packageName);
        if (sharingInfo.getText() != null) {
            TrackingReporters.getReporter().trackEvent(getActivity(), "social_sharing", appName, "share_explicit." +sharingInfo.getText(), null);
        }
        if ("whatsapp".equals(appName)) {
            shareSummaryEvent.putTrueAttribute("Shared via WhatsApp");
        } else if ("mail".equals(appName)) {
            shareSummaryEvent.putTrueAttribute("Shared via Email");
        } else if ("sms".equals(appName)) {
            shareSummaryEvent.putTrueAttribute("Shared via Message");
        }
        shareTarget.incrementUsage(getActivity());

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        // For a statistics share, the subject is the localized format filled with subjectFrom and
        // subjectFor. Otherwise it is the app name from the project configuration.
        String appNameResult = (sharingOptions.statisticsShare) ? String.format(getString(AppResources.StringIds.statistics_subject_from_x_for_x), sharingOptions.subjectFrom,
                sharingOptions.subjectFor) : ApplicationStatus.getInstance().getProjectConfiguration().getAppname(getActivity());

        // The text is the user message, a CRLF, then the predefined message. An empty message ""
        // with predefined "P" gives "\r\nP".
        intent.putExtra(Intent.EXTRA_TEXT, userMessageInput.getText().toString() + "\r\n" + predefinedMessageView.getText().toString());
        intent.putExtra(Intent.EXTRA_SUBJECT, appNameResult);

        // Image shares attach imageUri as EXTRA_STREAM with the type image/png. All other shares
        // are plain text.
        if (sharingOptions.shareAsImage) {
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharingOptions.imageUri));
        } else {
            intent.setType("text/plain");
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The overlay stays visible until the PostResult or ShareException handler hides it.
        loadingContainer.setVisibility(View.VISIBLE);

        // The intent is not launched here; the PostResult handler adds the server text and starts
        // it. When the share data is hidden, the service is not started from this method.
        pendingShareIntent = intent;

        if (!sharingInfo.getHidden()) {
            startSharingService();
        }
        BehaviourReporterUtil.updateBehaviour(1027L,
                getActivity());
        getTracker().tagScreen("Share - Email");
    }

    /**
     * Uses task code 0, with the data and options as extras. shareInBackground uses task code 2
     * instead.
     */
    private void startSharingService() {
        Intent serviceIntent = new Intent(getActivity(), SharingService.class);
        serviceIntent.putExtra("intent_extra_sharing_data", sharingInfo);
        serviceIntent.putExtra("intent_extra_sharing_options", sharingOptions);
        serviceIntent.putExtra("intent_extra_task", 0);
        getActivity().startService(serviceIntent);
    }

    /**
     * updateSharingInfo runs first, so the service receives the current message and mood. If
     * Facebook is on without publish_actions, the share continues in facebookPublishListener once
     * the permission is granted.
     */
    protected void share() {
        updateSharingInfo();

        if (facebookSwitch.isChecked() && !FacebookProvider.getFacebookApp(getActivity()).hasPermission("publish_actions")) {
            FacebookProvider.getFacebookApp(getActivity()).requestExtendedPermission(getActivity(), "publish_actions", facebookPublishListener);
        } else {
            shareInBackground();
        }
        BehaviourReporterUtil.updateBehaviour(1027L,
                getActivity());
    }

    /**
     * Network tracking and the shared flags are recorded only when the share data has text. The
     * cached combinedResponse is forwarded when present. The activity then finishes immediately
     * while the service runs task 2.
     */
    private void shareInBackground() {
        if (sharingInfo.getText() != null) {
            if (sharingOptions.shareFacebook) {
                TrackingReporters.getReporter().trackEvent(getActivity(), "social_sharing", "facebook", "share." + sharingInfo.getText(), null);
                getTracker().tagEvent(new ShareEvent("facebook"));
                facebookShared = true;
            }
            if (sharingOptions.shareTwitter) {
                twitterShared = true;
                TrackingReporters.getReporter().trackEvent(getActivity(), "social_sharing", "twitter", "share." + sharingInfo.getText(), null);
                getTracker().tagEvent(new ShareEvent("twitter"));
            }
        }
        Intent serviceIntent = new Intent(getActivity(), SharingService.class);
        serviceIntent.putExtra("intent_extra_sharing_options", sharingOptions);
        serviceIntent.putExtra("intent_extra_sharing_data", sharingInfo);
        serviceIntent.putExtra("intent_extra_task", 2);
        if (combinedResponse != null) {
            serviceIntent.putExtra("intent_extra_combined_social_media_response", combinedResponse);
        }

        Toast.makeText(getActivity(), AppResources.StringIds.sharing_started_in_background, Toast.LENGTH_SHORT).show();
        getActivity().startService(serviceIntent);

        trackSharingEvent(true);
        // Set here unconditionally, because trackSharingEvent sets it only when tracking is
        // enabled. Without it, onDestroy would report the share as not started.
        shareFinished = true;
        getActivity().finish();
    }

    // //////////////////////////////////////////
    // Listener

    private final TwDialogListener twitterListener = new TwDialogListener() {

        @Override
        public void onError(boolean isCanceled, String error) {
            // Covers cancellation too: Twitter is deselected and the menu rebuilt, since share may
            // turn into done. setChecked(false) also runs twitterSwitchListener, which recounts
            // the characters.
            twitterSwitch.setChecked(false);
            sharingOptions.shareTwitter = false;
            getActivity().supportInvalidateOptionsMenu();
            updateTwitterUser();
        }

        @Override
        public void onComplete(String message) {
            // Authorization succeeded, so the "@username" label can now be filled.
            updateTwitterUser();
        }
    };

    /**
     * Used for logins started by the switch, the retry paths and the relogin dialog. When the
     * fragment is detached, only the auto-share preference is stored. A NormalEvent is posted
     * after every success.
     */
    private final FacebookLoginListener facebookLoginListener = new FacebookLoginListener() {

        @Override
        public void onLoginSucceeded(String code, long expiresTimestamp) {
            if (getActivity() == null) {
                ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().autoShareFacebook.set(true);
            } else {
                facebookSwitch.setChecked(true);
                sharingOptions.shareFacebook = true;
                updateFacebookUser();
            }
            NormalEvent postSharingEvent = new NormalEvent();
            EventBus.getDefault().post(postSharingEvent);
        }

        @Override
        public void onLoginFailed(boolean isCanceled, Exception exception) {
            if (getActivity() == null) {
                ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().autoShareFacebook.set(false);
            } else {
                facebookSwitch.setChecked(false);
                sharingOptions.shareFacebook = false;
                updateFacebookUser();
                getActivity().supportInvalidateOptionsMenu();
                if (ViewModel.getInstance().getSettingsViewModel().getUserSettings().isFacebookLogin()) {
                    showFacebookRelogin();
                } else if (!isCanceled && !FacebookProvider.getFacebookApp(getActivity()).hasValidSession(getActivity())) {
                    FacebookProvider.getFacebookApp(getActivity()).authorize(getActivity(), facebookLoginListener);
                }
            }
        }
    };

    /**
     * Handles the publish_actions request made by share() or by the retry below. Success continues
     * straight into the background share.
     */
    private final FacebookLoginListener facebookPublishListener = new FacebookLoginListener() {

        @Override
        public void onLoginSucceeded(String code, long expiresTimestamp) {
            if (getActivity() == null) {
                ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().autoShareFacebook.set(true);
            } else {
                updateFacebookUser();
                shareInBackground();
            }
        }

        @Override
        public void onLoginFailed(boolean isCanceled, Exception exception) {
            if (getActivity() == null) {
                ViewModel.getInstance().getSettingsViewModel().getGeneralSettings().autoShareFacebook.set(false);
            } else {
                facebookSwitch.setChecked(false);
                sharingOptions.shareFacebook = false;
                updateFacebookUser();
                getActivity().supportInvalidateOptionsMenu();
                if (ViewModel.getInstance().getSettingsViewModel().getUserSettings().isFacebookLogin() && !FacebookProvider.getFacebookApp(getActivity())
                        .hasValidSession(getActivity())) {
                    showFacebookRelogin();
                } else if (!isCanceled) {

                    // The retry choice works like this: if read permissions are held,
                    // publish_actions is requested again; otherwise a full login starts. The
                    // exception text check forces the login path.
                    boolean hasPermission = FacebookProvider.getFacebookApp(getActivity()).hasPermissions(FacebookAppInterface.READ_PERMISSIONS);
                    // an authorization error asking for a basic_info token
                    // leads to a new login instead of a permission request
                    if (exception instanceof FacebookAuthorizationException 
                            && exception.getMessage() != null &&
                            exception.getMessage().contains("ask for a basic_info")) {
                        hasPermission = false; 
                    }
                    if (hasPermission) {
                        FacebookProvider.getFacebookApp(getActivity()).requestExtendedPermission(getActivity(), "publish_actions", facebookPublishListener);
                    } else {
                        FacebookProvider.getFacebookApp(getActivity()).authorize(getActivity(), facebookLoginListener);
                    }
                }
            }
        }
    };

    /**
     * Does nothing in screenshot mode. Switching on without a token starts an authorization whose
     * outcome reaches twitterListener. The count is recomputed because the Twitter limit applies
     * only while the switch is on.
     */
    private final CompoundButton.OnCheckedChangeListener twitterSwitchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode()) {

                if (twitterSwitch.isChecked()) {
                    sharingOptions.shareTwitter = true;
                    if (!twitterInterface.hasAccessToken()) {
                        twitterInterface.authorize(getActivity());
                    }
                } else {
                    sharingOptions.shareTwitter = false;
                }
                characterLimitFilter.updateCharacterCount(userMessageInput.getText().length());
                updateTwitterUser();
            }
        }
    };

    /**
     * Does nothing in screenshot mode. Otherwise it updates the options, the emotion row and the
     * counter, then refreshes the shown account name.
     */
    private final CompoundButton.OnCheckedChangeListener facebookSwitchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!ApplicationStatus.getInstance().getProjectConfiguration().isScreenshotMode()) {

                onFacebookSwitchChanged();
                updateFacebookUser();
            }
        }
    };

    /**
     * Maps awesome to 1, good to 5, soso to 2, sluggish to 3 and injured to 4, and any other id to
     * 0. Tapping the selected mood clears it: with mood 5, tapping good gives 0, and tapping
     * injured gives 4.
     */
    private final View.OnClickListener emotionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            int emotionId = 0;
            if (id == AppResources.Ids.fragment_sharing_emotion_awesome) {
                emotionId = 1;
            } else if (id == AppResources.Ids.fragment_sharing_emotion_good) {
                emotionId = 5;
            } else if (id == AppResources.Ids.fragment_sharing_emotion_soso) {
                emotionId = 2;
            } else if (id == AppResources.Ids.fragment_sharing_emotion_sluggish) {
                emotionId = 3;
            } else if (id == AppResources.Ids.fragment_sharing_emotion_injured) {
                emotionId = 4;
            }

            if (emotionId == sharingOptions.emotion) {
                sharingOptions.emotion = 0;
            } else {
                sharingOptions.emotion = emotionId;
            }
            updateEmotionImages();
        }
    };

    /**
     * The added check runs inside the posted Runnable because the fragment may be detached by the
     * time it executes. An exception thrown while posting, for example with no activity, is logged
     * instead of propagated.
     */
    private void showFacebookRelogin() {
        try {
            TrackingReporters.getReporter().setUserLabel("Start");

            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (isAdded() && getActivity() != null) {

                        User user = ViewModel.getInstance().getSettingsViewModel().getUserSettings();
                        DialogHelper.getFacebookReloginDialog(getActivity(), getString(AppResources.StringIds.facebook_relogin_message),
                                AppResources.StringIds.facebook_login_expired, facebookLoginListener, user.isUserLoggedIn());
                    }
                }
            });

        } catch (Exception e) {
            Logger2.error("SharingFragment", e.getMessage(), e);
        }
    }

    /**
     * Switching on shows the emotion row only when showEmotions is set. It starts Facebook
     * authorization only when no valid session exists.
     */
    private void onFacebookSwitchChanged() {
        if (facebookSwitch.isChecked()) {
            sharingOptions.shareFacebook = true;
            if (sharingOptions.showEmotions) {
                emotionOptionsContainer.setVisibility(View.VISIBLE);
            }
            if (!FacebookProvider.getFacebookApp(getActivity()).hasValidSession(getActivity())) {
                FacebookProvider.getFacebookApp(getActivity()).authorize(getActivity(), facebookLoginListener);
            }
        } else {
            sharingOptions.shareFacebook = false;
            emotionOptionsContainer.setVisibility(View.GONE);
        }
        characterLimitFilter.updateCharacterCount(userMessageInput.getText().length());
    }

    /**
     * The selected mood uses its _multi drawable and the others their plain one. A mood of 0 shows
     * all five plain.
     */
    private void updateEmotionImages() {
        int emotionId = sharingOptions.emotion;

        emotionAwesomeView.setImageResource((emotionId == 1) ? AppResources.Drawables.ic_feeling_1_multi : AppResources.Drawables.ic_feeling_1);
        emotionGoodView.setImageResource((emotionId == 5) ? AppResources.Drawables.ic_feeling_5_multi : AppResources.Drawables.ic_feeling_5);
        emotionSosoView.setImageResource((emotionId == 2) ? AppResources.Drawables.ic_feeling_2_multi : AppResources.Drawables.ic_feeling_2);
        emotionSluggishView.setImageResource((emotionId == 3) ? AppResources.Drawables.ic_feeling_3_multi : AppResources.Drawables.ic_feeling_3);
        emotionInjuredView.setImageResource((emotionId == 4) ? AppResources.Drawables.ic_feeling_4_multi : AppResources.Drawables.ic_feeling_4);
    }

    /**
     * On a configuration change the fragment is recreated, so nothing is tracked. Otherwise,
     * leaving without sharing tags the summary with shareStarted false.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!getActivity().isChangingConfigurations()) {
            if (!shareFinished) {
                trackSharingEvent(false);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the divider keeps its space in the layout.
     */
    private void setImageDividerVisible(boolean visible) {
        imageDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Runs only when the project configuration enables this tracking. It fills the flags, the mood
     * name, the started state, the sport type name derived from the options id, and the text, then
     * tags the summary once.
     */
    private void trackSharingEvent(boolean shareStarted) {
        if (ApplicationStatus.getInstance().getProjectConfiguration().isLocalyticsEnabled()) {
            shareSummaryEvent.setShareDetails(facebookShared, twitterShared, ShareSummaryEvent.getMoodName(sharingOptions.emotion), shareStarted, MetCalculator.getSportTypeName(getActivity(),
                    MetCalculator.getSportType(sharingOptions.getId())), sharingInfo.getText());
            getTracker().tagEvent(shareSummaryEvent);
            shareFinished = true;
        }
    }

    /**
     * Enforces the 117-character Twitter limit only while Twitter is on and the share data is
     * editable. In every other case it only updates the counter.
     */
    private class CharacterLimitFilter
        implements InputFilter {

        private static final int maxTwitterCharacter = 117;

        private boolean limitExceeded;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;

            int destLength = dest.length();
            // lengthDiff is the inserted length minus the replaced length. For example, with 115
            // characters, typing 3 gives a diff of 3 and a new length of 118, which is over 117.
            // The count stays at 115 and "" rejects the input. Edits that do not grow the text are
            // accepted even when it is still over the limit.
            int lengthDiff = end - start - (dend - dstart);
            int changedLength = destLength + lengthDiff;
            // Any edit discards the cached server response, so a later background share carries no
            // earlier response.
            combinedResponse = null;
            if (twitterSwitch.isChecked() && sharingInfo.getEditable()) {
                if (changedLength > maxTwitterCharacter) {
                    updateCharacterCount(destLength);
                    if (lengthDiff > 0) {
                        result = "";
                    }
                } else {
                    updateCharacterCount(changedLength);
                }
            } else {
                updateCharacterCount(changedLength);
            }

            return result;
        }

        /**
         * Resets limitExceeded and then recomputes it. The 10000 Facebook limit applies only when
         * Facebook is on and the share data has a location. The Twitter block runs second and
         * overwrites the text. The counter appears only with 10 or fewer characters left: 110 of
         * 117 shows 7, 117 shows "0", and 118 shows the too-long message and sets the flag.
         */
        public void updateCharacterCount(int numberOfCharacters) {
            try {
                limitExceeded = false;
                boolean facebookRelevant = facebookSwitch.isChecked() && sharingInfo.getHasLocation();
                boolean twitterRelevant = false;

                if (facebookRelevant) {
                    int maxFacebookCharacter = 10000;
                    int charactersLeft = maxFacebookCharacter - numberOfCharacters;
                    if (numberOfCharacters == maxFacebookCharacter) {
                        remainingCharactersView.setText(getString(AppResources.StringIds.n_characters_remaining, "0"));
                    } else if (numberOfCharacters > maxFacebookCharacter) {
                        remainingCharactersView.setText(AppResources.StringIds.user_message_too_long);
                        limitExceeded = true;
                    } else if (charactersLeft <= 10) {
                        remainingCharactersView.setText(getString(AppResources.StringIds.n_characters_remaining, String.valueOf(charactersLeft)));
                    } else {
                        remainingCharactersView.setText("");
                    }
                } else {
                    remainingCharactersView.setText("");
                }
                
                if (twitterSwitch.isChecked() && sharingInfo.getEditable()) {
                    twitterRelevant = true;
                    int charactersLeft = maxTwitterCharacter - numberOfCharacters;
                    if (numberOfCharacters == maxTwitterCharacter) {
                        remainingCharactersView.setText(getString(AppResources.StringIds.n_characters_remaining, "0"));
                    } else if (numberOfCharacters > maxTwitterCharacter) {
                        remainingCharactersView.setText(AppResources.StringIds.user_message_too_long);
                        limitExceeded = true;
                    } else if (charactersLeft <= 10) {
                        remainingCharactersView.setText(getString(AppResources.StringIds.n_characters_remaining, String.valueOf(charactersLeft)));
                    } else {
                        remainingCharactersView.setText("");
                    }
                }

                // When neither limit applies, the counter stays empty.
                if (!facebookRelevant && !twitterRelevant) {
                    remainingCharactersView.setText("");
                }

                // Invalidating the menu makes onPrepareOptionsMenu re-read isLimitExceeded. The
                // activity check covers counts triggered while the fragment is detached.
                if (getActivity() != null) {
                    getActivity().supportInvalidateOptionsMenu();
                }
            }

            catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        public boolean isLimitExceeded() {
            return limitExceeded;
        }
    }
}
//CHECKSTYLE:ON
