package com.Garrorix.iClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Before
    public void startWithASong() throws Exception {
        App.start();
        java.io.File song = new java.io.File(icsub._musicdir, "song.mp3");
        song.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private static MediaPlayer player() {
        return starter._player.getObject();
    }

    @Test
    public void playsOnceOrInALoopAndStops() throws Exception {
        starter._handlecommand("*song.mp3");
        assertEquals("song.mp3", starter._musicfile);
        assertTrue(player().isPlaying());
        assertFalse(player().isLooping());
        starter._handlecommand("*song.mp3*");
        assertEquals("song.mp3", starter._musicfile);
        assertTrue(player().isPlaying());
        assertTrue(player().isLooping());
        MediaPlayer looping = player();
        starter._handlecommand("*");
        assertFalse(starter._musicplaying);
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(looping)).getState());
    }

    @Test
    public void anEmptyCommandTogglesPauseAndPlay() throws Exception {
        starter._handlecommand("*song.mp3");
        starter._handlecommand("");
        assertFalse(player().isPlaying());
        starter._handlecommand("");
        assertTrue(player().isPlaying());
        starter._handlecommand("");
        assertFalse(player().isPlaying());
    }

    @Test
    public void aMissingFileOrOtherTextPlaysNothing() throws Exception {
        starter._handlecommand("*missing.mp3");
        assertFalse(starter._musicplaying);
        assertFalse(player().isPlaying());
        starter._handlecommand("song.mp3");
        assertEquals("song.mp3", starter._musicfile);
        assertFalse(player().isPlaying());
    }
}
