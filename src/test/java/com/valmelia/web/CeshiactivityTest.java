/*
 * Starts the player screen and checks, through the view's video shadow, that a stream address is
 * set and playback started. Firing the prepared callback must turn on looping, the stored player
 * options must hold the expected timeout and format values, and destroying the screen must stop
 * playback.
 */
package com.valmelia.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.wireless.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class CeshiactivityTest {

    @Test
    public void playsStreamLoopingWithOptionsAndStopsOnClose() {
        ActivityController<Ceshiactivity> controller = Robolectric.buildActivity(Ceshiactivity.class).setup();
        PLVideoTextureView view = controller.get().findViewById(R.id.play);
        // The player view is a VideoView, so Robolectric's video shadow records the path, the
        // listeners and the play state.
        ShadowVideoView video = shadowOf(view);
        assertEquals("http://video.example/2018-06-22/sample.mp4", video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        MediaPlayer player = new MediaPlayer();
        // A fresh MediaPlayer is passed to the registered prepared listener; looping is only set
        // on the player at this point.
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        // The timeout option is expected to be 10000 and prefer-format 2, both read back by name.
        assertEquals(Integer.valueOf(10000), view.getAVOptions().getInteger("timeout"));
        assertEquals(Integer.valueOf(2), view.getAVOptions().getInteger("prefer-format"));

        // Destroy must move the video state to stopped.
        controller.destroy();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }
}
