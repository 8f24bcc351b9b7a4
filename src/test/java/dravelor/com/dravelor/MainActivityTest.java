package dravelor.com.dravelor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import catalogue.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static HttpServer server;
    private MainActivity activity;
    private ViewGroup list;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CatalogueServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        // Runs each AsyncTask's work on the calling thread instead of a pool, so the catalogue is
        // fetched during activity setup rather than at some later time.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.songlist);
    }

    private List<String> shownSongs() {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            names.add(((TextView) list.getChildAt(row).findViewById(R.id.song_name_list)).getText().toString());
        }
        return names;
    }

    /**
     * Sets the query and then polls up to 200 times at 10 ms, about two seconds, idling the main
     * looper until the row count matches; on timeout it returns quietly and the caller's assertion
     * fails.
     */
    private void search(String text, int expectedRows) throws InterruptedException {
        ((SearchView) activity.findViewById(R.id.search)).setQuery(text, false);
        for (int wait = 0; wait < 200 && list.getChildCount() != expectedRows; wait++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheCatalogueInAlternatingRows() {
        assertEquals(List.of("Morning Tide", "Blue Harbour", "Night Train"), shownSongs());
        assertEquals("The Quays", ((TextView) list.getChildAt(1).findViewById(R.id.artist_name_list)).getText().toString());
        // Row 1 has its image first and row 2 has it second, so the row layout alternates with
        // position.
        assertTrue(((ViewGroup) list.getChildAt(1)).getChildAt(0) instanceof ImageView);
        assertTrue(((ViewGroup) list.getChildAt(2)).getChildAt(1) instanceof ImageView);
    }

    @Test
    public void searchKeepsMatchingNamesInAnyCaseAndEmptyShowsAll() throws InterruptedException {
        // The adapter is read from its private field so its item count can be checked
        // independently of the rows on screen.
        SongAdapter adapter = ReflectionHelpers.getField(activity, "songAdapter");
        ((SearchView) activity.findViewById(R.id.search)).setQuery("tRaIn", false);
        // Without idling the main looper, the count stays at 3 after the wait, which shows the
        // filter's result only takes effect through the main thread.
        Thread.sleep(200);
        assertEquals(3, adapter.getItemCount());
        search("tRaIn", 1);
        assertEquals(List.of("Night Train"), shownSongs());
        search("", 3);
        assertEquals(3, shownSongs().size());
    }

    @Test
    public void tapOpensThePlayerWithTheRowsSong() {
        // Row 1 is the second catalogue song, whose cover and song URLs point at the test server
        // on port 8090.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OlaPlay.class.getName(), intent.getComponent().getClassName());
        assertEquals("Blue Harbour", intent.getStringExtra("xsong"));
        assertEquals("The Quays", intent.getStringExtra("xartist"));
        assertEquals("http://127.0.0.1:8090/cover2.png", intent.getStringExtra("ximg_url"));
        assertEquals("http://127.0.0.1:8090/song2.wav", intent.getStringExtra("xsong_url"));
    }
}
