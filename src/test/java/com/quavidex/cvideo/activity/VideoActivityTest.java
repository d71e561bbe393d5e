/*
 * Robolectric test of the video screen: it opens VideoActivity with the intent that
 * VideoActivity.start builds, then checks that the shared player from SettingsHolder holds that
 * Uri and is set on both the player view and the control view. It then taps back and tears the
 * screen down. assertShowsWord is public and static because CalendarDialogTest reuses it for its
 * paging buttons.
 */
package com.quavidex.cvideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.quavidex.videoprocess.R;

import app.media.SettingsHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void startPlaysTheVideoWithControlsAndBackLeaves() {
        // The caller activity gives start() a context, and its shadow records the intent that
        // start() sends, so the intent can be checked before VideoActivity is built from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("/sdcard/Movies/CVideo_1.mp4");
        VideoActivity.start(caller, uri);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        VideoActivity activity = controller.get();
        // The player is read from the SettingsHolder singleton, not from the activity, so the same
        // object must be the one handed to both views (checked with assertSame below).
        ExoPlayer player = SettingsHolder.Instance.instance.player;
        assertEquals(uri, player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(player.getPlayWhenReady());
        // Buffering means the item was prepared and asked to play, but playback has not become
        // ready in this test.
        assertEquals(Player.STATE_BUFFERING, player.getPlaybackState());
        assertSame(player, activity.binding.playerView.getPlayer());
        assertSame(player, activity.binding.controlView.getPlayer());

        assertShowsWord(activity.binding.ivBack, activity.getString(R.string.fm_back));
        activity.binding.ivBack.performClick();
        assertTrue(activity.isFinishing());
        // The full lifecycle down to destroy must leave the shared player idle, which is how the
        // screen shows it lets go of playback.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    /** A placeholder button shows its word, inside the area that takes the tap. */
    public static void assertShowsWord(ImageView button, String word) {
        // The label is taken as child 1 of the button's parent, so the layout must put the
        // TextView right after the ImageView inside one shared container.
        TextView shown = (TextView) ((ViewGroup) button.getParent()).getChildAt(1);
        assertEquals(word, shown.getText().toString());
        // A width above zero proves the label was laid out; a width no larger than the button's
        // keeps the word inside the tappable area.
        assertTrue(shown.isShown() && shown.getWidth() > 0 && shown.getWidth() <= button.getWidth());
    }
}
