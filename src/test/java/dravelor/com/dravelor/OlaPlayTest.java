/*
 * Drives OlaPlay under Robolectric with a paused main looper, so every delayed update runs only
 * when a test idles the looper, through tap or idleFor. Each test launches the activity with the
 * same four extras MainActivity sends and registers the song URL with ShadowMediaPlayer, which
 * makes the real MediaPlayer held in the activity's private field report a fixed length. Tests
 * read text, drawable resource ids and the newest Snackbar to check play, pause and resume, load
 * failure, offline taps, seeking, buffering and completion, the timed background cycle, and
 * cleanup on back and destroy.
 */
package dravelor.com.dravelor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OlaPlayTest {
    private static final String SONG_URL = "http://127.0.0.1:8090/song1.wav";
    private ActivityController<OlaPlay> controller;
    private OlaPlay activity;
    private MediaPlayer player;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // MediaInfo takes a duration of 245000 ms, which is 4 min 5 s and gives the "04:05"
        // checked later, and a preparation delay of 0 ms, so preparing finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_URL), new ShadowMediaPlayer.MediaInfo(245000, 0));
        Intent intent = new Intent().putExtra("xsong", "Morning Tide").putExtra("xartist", "Lena Brook")
                .putExtra("ximg_url", "http://127.0.0.1:8090/cover1.png").putExtra("xsong_url", SONG_URL);
        controller = Robolectric.buildActivity(OlaPlay.class, intent).setup();
        activity = controller.get();
        // The activity's own player is read by reflection so assertions see its real playing state
        // and position.
        player = ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String snackbar() {
        ViewGroup coordinator = activity.findViewById(R.id.coordinatorLayout_Main);
        // The stub Snackbar appends its bar as the last child of the coordinator layout, so the
        // last child holds the most recent message.
        return ((TextView) coordinator.getChildAt(coordinator.getChildCount() - 1)).getText().toString();
    }

    private int resourceOf(android.graphics.drawable.Drawable drawable) {
        // Robolectric records which resource id a drawable was inflated from, which lets icons and
        // backgrounds be compared by id.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private void goOffline() {
        // Clearing the active network makes ConnectionDetector report no connection.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void showsTheSongAndAnswersDownloadAndLike() {
        assertEquals("Morning Tide", text(R.id.song_name_player));
        assertEquals("Lena Brook", text(R.id.artist_name_player));
        tap(R.id.download);
        assertEquals("Download Option will Soon be Available !!", snackbar());
        tap(R.id.likebtn);
        assertEquals("You Like This song !!", snackbar());
    }

    @Test
    public void playPausesAndResumesWhereItStopped() {
        tap(R.id.play_pause);
        assertEquals("Getting Your Song...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The progress dialog has already been dismissed once preparation completed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("04:05", text(R.id.duration));
        assertTrue(player.isPlaying());
        idleFor(3500);
        int shown = ((SeekBar) activity.findViewById(R.id.seekbar)).getProgress();
        // After 3500 ms of playback the elapsed label shows whole seconds, so 3.5 s reads as
        // "00:03".
        assertEquals("00:03", text(R.id.realtime));
        // The seek bar is refreshed periodically, so it may lag the player but by less than one
        // second.
        assertTrue(shown <= player.getCurrentPosition() && player.getCurrentPosition() - shown < 1000);

        tap(R.id.play_pause);
        assertFalse(player.isPlaying());
        int paused = player.getCurrentPosition();
        idleFor(5000);
        tap(R.id.play_pause);
        assertTrue(player.isPlaying());
        // Five seconds spent paused must not move the position, so playback resumes within 50 ms
        // of where it stopped.
        assertEquals(paused, player.getCurrentPosition(), 50);
        assertEquals(R.mipmap.ic_pause, resourceOf(((ImageView) activity.findViewById(R.id.play_pause)).getDrawable()));
    }

    @Test
    public void failedLoadShowsPlayAndTheNextTapFetchesAgain() {
        // Makes preparing this URL throw IOException, so the first tap's load fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SONG_URL), new IOException("stream not found"));
        tap(R.id.play_pause);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.mipmap.ic_ola_play, resourceOf(((ImageView) activity.findViewById(R.id.play_pause)).getDrawable()));
        // Resetting clears the exception together with the media info, so the info must be
        // registered again before retrying.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_URL), new ShadowMediaPlayer.MediaInfo(245000, 0));
        tap(R.id.play_pause);
        assertTrue(player.isPlaying());
    }

    @Test
    public void offlineTapShowsSnackbarButPauseStillWorks() {
        tap(R.id.play_pause);
        goOffline();
        // A pause tap works without a network; only the following play tap needs one, and it shows
        // the offline Snackbar instead of playing.
        tap(R.id.play_pause);
        assertFalse(player.isPlaying());
        tap(R.id.play_pause);
        assertEquals("Can't Connect To Internet!! Please try later ", snackbar());
        assertFalse(player.isPlaying());
    }

    @Test
    public void seekBufferAndSongEnd() {
        tap(R.id.play_pause);
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        seekBar.setProgress(240000);
        // Calling the listener directly imitates the user lifting a finger after dragging to
        // 240000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(getMainLooper()).idle();
        assertEquals(240000, player.getCurrentPosition());
        activity.onBufferingUpdate(player, 50);
        // Half of the 245000 ms length is 122500, the buffer mark shown as secondary progress.
        assertEquals(122500, seekBar.getSecondaryProgress());
        // Only 5000 ms remained after the seek, so six seconds pass the end and completion resets
        // the icon, bar and elapsed label.
        idleFor(6000);
        assertEquals(R.mipmap.ic_ola_play, resourceOf(((ImageView) activity.findViewById(R.id.play_pause)).getDrawable()));
        assertEquals(0, seekBar.getProgress());
        assertEquals("00:00", text(R.id.realtime));
    }

    @Test
    public void backgroundsAndIconsChangeEveryThreeSeconds() {
        // After reaching a, the cycle returns to a2, so the last step checks that it wraps around.
        int[] backgrounds = {R.drawable.a2, R.drawable.a3, R.drawable.a4, R.drawable.a5, R.drawable.a, R.drawable.a2};
        int[] downloads = {R.mipmap.download2, R.mipmap.download3, R.mipmap.download4, R.mipmap.download5, R.mipmap.download, R.mipmap.download2};
        // The first check happens at 1 s, between ticks, so each later check lands midway through
        // one three-second step.
        idleFor(1000);
        for (int step = 0; step < backgrounds.length; step++) {
            assertEquals(backgrounds[step], resourceOf(activity.findViewById(R.id.materialbag).getBackground()));
            assertEquals(downloads[step], resourceOf(((ImageView) activity.findViewById(R.id.download)).getDrawable()));
            idleFor(3000);
        }
    }

    @Test
    public void backStopsTheSongAndClosingReleasesThePlayer() {
        tap(R.id.play_pause);
        activity.onBackPressed();
        assertFalse(player.isPlaying());
        assertTrue(activity.isFinishing());
        controller.destroy();
        // Destroying the activity must release the player, leaving its shadow in the END state,
        // and leave no message with code 0 queued on the handler.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(activity.handler.hasMessages(0));
    }
}
