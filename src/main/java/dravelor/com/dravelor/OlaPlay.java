/*
 * Plays one song whose name, artist, cover URL and stream URL arrive as intent extras, streaming
 * it through a single MediaPlayer. The first play tap starts an AsyncTask that sets the data
 * source and prepares the player off the UI thread. Back on the UI thread, the task sets the
 * duration label and seek bar range and starts playback. While the song plays, a Handler runnable
 * reads the player's position each second into the time label and seek bar, and the same Handler
 * swaps background and icon images every three seconds. onDestroy clears the Handler and releases
 * the player unless the fetch task is still running, in which case the task releases it when it
 * ends.
 */
package dravelor.com.dravelor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class OlaPlay extends AppCompatActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    private ImageView butn_play_pause;
    private TextView realtv;
    private TextView durationtv;
    private ImageView imageView;
    private ImageView download_btn;
    private SeekBar seekBar;
    /**
     * Intent extras read once in onCreate; only SongUrl reaches the player, as the argument passed
     * to the fetch task.
     */
    private String SongName;
    private String ArtistName;
    private String ImageUrl;
    private String SongUrl;
    private TextView artisttv;
    private TextView songtv;
    /**
     * Assigned in onResume rather than onCreate; every Snackbar in this class anchors to it, and
     * taps arrive only after the activity has resumed.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Created once in onCreate and reused for the whole screen; the fetch task fills and prepares
     * it, the ticks read its position, and either onDestroy or the finishing task releases it.
     */
    private MediaPlayer mediaPlayer;
    private ImageView thumb;
    /**
     * Position in milliseconds, read from the player on each tick.
     */
    private int realtimelength;
    private RelativeLayout root;
    /**
     * Built while the activity is constructed on the main thread, so it posts to the main looper;
     * it runs both UpdateSongTime and Updatebag, which lets one removeCallbacksAndMessages call
     * stop both.
     */
    final Handler handler = new Handler();
    /**
     * Set true before the fetch starts, so a second tap while preparing does not fetch again, and
     * false again when the fetch fails.
     */
    boolean issongfetch = false;
    /**
     * The only fetch task; PlayPause and onDestroy read its status to tell whether preparation has
     * ended.
     */
    private AsynTaskfetchsong asynTaskfetchsong;
    /**
     * Song length in milliseconds from the prepared player; it also becomes the seek bar's
     * maximum.
     */
    private int durationlength;
    /**
     * Selects one of the five colour schemes in Updatebag; stays between 0 and 4.
     */
    private long counter = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; findViewById returns the same view each time, so repeating it
        // keeps the field unchanged.
        coordinatorLayout = findViewById(R.id.coordinatorLayout_Main);


    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        setContentView(R.layout.activity_ola_play);
        butn_play_pause = findViewById(R.id.play_pause);
        realtv = findViewById(R.id.realtime);
        durationtv = findViewById(R.id.duration);
        imageView = findViewById(R.id.image1);
        download_btn = findViewById(R.id.download);
        // Draws the download icon above its siblings in the same parent.
        download_btn.bringToFront();
        seekBar = findViewById(R.id.seekbar);
        root = findViewById(R.id.materialbag);
        artisttv = findViewById(R.id.artist_name_player);
        songtv = findViewById(R.id.song_name_player);
        durationtv = findViewById(R.id.duration);
        thumb = findViewById(R.id.likebtn);
        // Each extra is null if the launching intent did not set it.
        Intent intent = getIntent();
        SongName = intent.getStringExtra("xsong");
        ArtistName = intent.getStringExtra("xartist");
        ImageUrl = intent.getStringExtra("ximg_url");
        SongUrl = intent.getStringExtra("xsong_url");
        songtv.setText(SongName);
        artisttv.setText(ArtistName);


        // Only the end of a drag seeks, so the player is not asked to seek over and over while the
        // thumb moves.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because the bar's max is the duration: with a 200000
                // ms song and the thumb dropped at the middle, progress is 100000 and the player
                // seeks to 1:40.
                int playposition = seekBar.getProgress();
                realtimelength = playposition;
                mediaPlayer.seekTo(realtimelength);


            }
        });
        // Glide loads the cover asynchronously into the large image view.
        Glide.with(this).load(ImageUrl).into(imageView);

        // The player stays idle until the fetch task sets its source, so isPlaying is false until
        // a fetch has succeeded and started it.
        mediaPlayer = new MediaPlayer();
        // The activity itself receives buffering and completion callbacks, handled by
        // onBufferingUpdate and onCompletion below.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);


        // Cycle background and icon colours, first after one second, then every three seconds.
        handler.postDelayed(Updatebag, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every callback stops both the position ticks and the background cycle, so
        // neither touches views after destruction.
        handler.removeCallbacksAndMessages(null);
        // A fetch still preparing releases the player itself when it ends.
        if (asynTaskfetchsong == null || asynTaskfetchsong.getStatus() == AsyncTask.Status.FINISHED) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops only a playing player; a paused one is left as is until onDestroy releases it.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * First tap prepares the stream, later taps toggle between resume and pause. Playing and
     * resuming check the connection; pausing does not.
     */
    public void PlayPause(View view) {

        // The isPlaying branch comes first, so pausing never consults the detector.
        ConnectionDetector detector = new ConnectionDetector(this);
        if (mediaPlayer.isPlaying()) {

            // The icon shows play because the next tap will resume.
            butn_play_pause.setImageResource(R.mipmap.ic_ola_play);
            mediaPlayer.pause();
            // Stopping the ticks freezes the label and bar at the paused position.
            handler.removeCallbacks(UpdateSongTime);

        } else if (detector.isConnectingToInternet()) {
            if (issongfetch == false) {
                // Set before execute, so taps during preparation fall to the next branch, find the
                // task unfinished and do nothing.
                issongfetch = true;
                asynTaskfetchsong = new AsynTaskfetchsong();
                asynTaskfetchsong.execute(SongUrl);

            } else if (asynTaskfetchsong.getStatus() == AsyncTask.Status.FINISHED) {
                // Reached once the fetch has ended; a tap while the song prepares does nothing.
                butn_play_pause.setImageResource(R.mipmap.ic_pause);

                // Resumes from where the player paused.
                mediaPlayer.start();
                // Zero delay runs the first tick at once, showing the player's position.
                handler.postDelayed(UpdateSongTime, 00);

            }

        } else {

            // Reached only when nothing is playing and the device is offline.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Can't Connect To Internet!! Please try later ", Snackbar.LENGTH_LONG);

            // Changing action button text color
            snackbar.setActionTextColor(getResources().getColor(R.color.white));

            // Changing background color
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(getResources().getColor(R.color.redlight));
            snackbar.show();
        }
    }


    /**
     * Example: with a max of 240000 and 25 percent buffered, the secondary bar reaches 60000;
     * widening to long before multiplying keeps max times percent from overflowing int.
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent is 0 to 100 and the bar's max is the duration in milliseconds.
        seekBar.setSecondaryProgress((int) ((long) seekBar.getMax() * percent / 100));
    }


    /**
     * Resets the display to the start when the stream ends and stops the ticks; the next tap takes
     * PlayPause's resume branch, where start on a completed MediaPlayer plays from the beginning.
     */
    public void onCompletion(MediaPlayer mp) {
        butn_play_pause.setImageResource(R.mipmap.ic_ola_play);
        handler.removeCallbacks(UpdateSongTime);
        seekBar.setProgress(0);
        realtimelength = 0;
        realtv.setText("00:00");

    }

    /**
     * Prepares the shared player on a worker thread, then on the UI thread sets up the duration,
     * seek bar and playback; a null result means setting the source or preparing threw
     * IOException.
     */
    public class AsynTaskfetchsong extends AsyncTask<String, String, String> {
        /**
         * Shown in onPreExecute and dismissed on both the failure and success paths of
         * onPostExecute.
         */
        final ProgressDialog progressDialog = new ProgressDialog(OlaPlay.this);

        protected void onPreExecute() {
            progressDialog.setMessage("Getting Your Song...");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            // When the activity is gone, onDestroy skipped the release because this task was still
            // running, so the release happens here and no views are touched.
            if (isDestroyed()) {
                mediaPlayer.release();
                return;
            }
            if (s == null) {
                // setDataSource or prepare failed: reset, so that the next tap fetches again.
                mediaPlayer.reset();
                issongfetch = false;
                progressDialog.dismiss();
                return;
            }

            butn_play_pause.setImageResource(R.mipmap.ic_pause);
            // Valid here because a non-null result means prepare returned without an IOException.
            durationlength = mediaPlayer.getDuration();

            // Example: for 215000 ms, toMinutes gives 3 and toSeconds gives 215; 215 minus 180
            // leaves 35, so the label reads 03:35.
            durationtv.setText(String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) durationlength),
                    TimeUnit.MILLISECONDS.toSeconds((long) durationlength) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) durationlength))));

            realtimelength = 0;

            // The bar range matches the millisecond positions that UpdateSongTime and
            // onStopTrackingTouch use.
            seekBar.setMax(durationlength);

            // After a fresh prepare the player is not yet playing, so this branch starts it; the
            // else branch pauses and shows the play icon if it already plays.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                butn_play_pause.setImageResource(R.mipmap.ic_pause);
            } else {
                mediaPlayer.pause();
                butn_play_pause.setImageResource(R.mipmap.ic_ola_play);
            }
            // Zero delay starts the once-per-second ticks at once.
            handler.postDelayed(UpdateSongTime, 00);
            progressDialog.dismiss();

        }


        @Override
        protected String doInBackground(String... params) {
            try {
                // Uses the first URL passed to execute; prepare blocks this worker thread until
                // the stream is ready to play.
                mediaPlayer.setDataSource(params[0]);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // An empty string, unlike null, signals success to onPostExecute.
            return "";
        }


    }

    /**
     * Posted by a finished fetch and by resume; PlayPause's pause branch and onCompletion remove
     * it.
     */
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // Ticks keep running until completion or pause, showing the player's own position.
            realtimelength = mediaPlayer.getCurrentPosition();
            // Example: at 65000 ms the label reads 01:05, one minute plus 65 seconds minus 60.
            realtv.setText(String.format(Locale.ENGLISH, "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes((long) realtimelength),
                    TimeUnit.MILLISECONDS.toSeconds((long) realtimelength) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) realtimelength))));
            seekBar.setProgress(realtimelength);
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Shows backgrounds a2, a3, a4, a5 and a for counter values 0 through 4, then starts again.
     */
    private Runnable Updatebag = new Runnable() {
        public void run() {

            if (counter == 0) {
                root.setBackgroundResource(R.drawable.a2);
                download_btn.setImageResource(R.mipmap.download2);
                thumb.setImageResource(R.mipmap.thumbs_up5);
            } else if (counter == 1) {
                root.setBackgroundResource(R.drawable.a3);
                download_btn.setImageResource(R.mipmap.download3);
                thumb.setImageResource(R.mipmap.thumbs_up);
            } else if (counter == 2) {
                root.setBackgroundResource(R.drawable.a4);
                download_btn.setImageResource(R.mipmap.download4);
                thumb.setImageResource(R.mipmap.thumbs_up4);
            } else if (counter == 3) {
                root.setBackgroundResource(R.drawable.a5);
                download_btn.setImageResource(R.mipmap.download5);
                thumb.setImageResource(R.mipmap.thumbs_up1);

            } else if (counter == 4) {
                root.setBackgroundResource(R.drawable.a);
                download_btn.setImageResource(R.mipmap.download);
                thumb.setImageResource(R.mipmap.thumbs_up3);
            }
            // Wrapping after 4 keeps counter in 0 to 4, so one of the five branches above matches
            // on every run.
            if (counter == 4) {
                counter = 0;
            } else {
                counter++;
            }

            // Reposts itself until onDestroy removes it.
            handler.postDelayed(this, 3000);
        }
    };

    /**
     * Only shows a red Snackbar anchored to coordinatorLayout; the player and fields are
     * untouched.
     */
    public void downloadsong(View view) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "Download Option will Soon be Available !!", Snackbar.LENGTH_LONG);

        // Changing action button text color
        snackbar.setActionTextColor(getResources().getColor(R.color.white));

        // Changing background color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.redlight));
        snackbar.show();
    }

    /**
     * Only shows a red Snackbar; no field or player state changes.
     */
    public void like(View view) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "You Like This song !!", Snackbar.LENGTH_LONG);

        // Changing action button text color
        snackbar.setActionTextColor(getResources().getColor(R.color.white));

        // Changing background color
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getResources().getColor(R.color.redlight));
        snackbar.show();
    }
}
