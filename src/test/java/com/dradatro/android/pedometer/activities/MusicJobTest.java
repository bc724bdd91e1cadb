/*
 * Checks the music menu item in two states. With no app handling the music-player intent, it must
 * show an error toast. Once a player activity with a matching filter is registered, it must start
 * that intent.
 */
package com.dradatro.android.pedometer.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.provider.MediaStore;

import com.dradatro.android.pedometer.Host;
import com.dradatro.android.pedometer.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MusicJobTest {
    @Test
    public void musicMenuOpensTheMusicPlayerOrSaysThereIsNone() throws Exception {
        Activity main = new Host().tryApp();
        // Makes Robolectric refuse to start activities that nothing resolves, so the first click
        // takes the no-player path.
        shadowOf(Host.app()).checkActivities(true);

        shadowOf(main).clickMenuItem(R.id.menu_main_music);
        assertEquals(Host.app().getString(R.string.error_start_music_player), ShadowToast.getTextOfLatestToast());

        ComponentName player = new ComponentName("com.android.music", "com.android.music.MusicBrowserActivity");
        IntentFilter filter = new IntentFilter(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
        // An implicit startActivity resolves only to filters with the DEFAULT category, so the
        // player is registered with it.
        filter.addCategory("android.intent.category.DEFAULT");
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(player, filter);
        shadowOf(main).clickMenuItem(R.id.menu_main_music);
        assertEquals(MediaStore.INTENT_ACTION_MUSIC_PLAYER, shadowOf(Host.app()).getNextStartedActivity().getAction());
    }
}
