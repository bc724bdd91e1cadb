/*
 * Lazily creates one shared holder of the availableAbilities string setting, whose default is
 * empty. getInstance is synchronized so that concurrent first calls get the same object.
 */
package com.dradatro.android.common.viewmodel;

import com.dradatro.android.common.util.settings.Setting;

/**
 * Abilities granted by the server, stored "#"-joined (AbilityManager).
 */
public class AbilitySettings {
    private static AbilitySettings instance;

    public Setting<String> availableAbilities = new Setting<String>(String.class, "availableAbilities", "");

    public static synchronized AbilitySettings getInstance() {
        if (instance == null) {
            instance = new AbilitySettings();
        }
        return instance;
    }
}
