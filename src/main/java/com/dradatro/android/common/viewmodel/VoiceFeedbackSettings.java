package com.dradatro.android.common.viewmodel;

/**
 * Voice feedback settings; the pedometer has none (SettingsViewModel.getVoiceFeedbackSettings).
 */
public class VoiceFeedbackSettings {
}
