/*
 * Loads the song catalogue on a background task when the screen is created, then, back on the UI
 * thread, builds the adapter, registers this activity as its row click listener and wires the
 * search box to the adapter's filter. A tap copies the tapped row's song name, artist, image URL
 * and song URL into an Intent and starts OlaPlay. The search listener is attached only once the
 * list has loaded, so text typed before then filters nothing.
 */
package dravelor.com.dravelor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Launcher screen: lists the songs of the catalogue at R.string.catalogue_url, searches them by
 * name and opens OlaPlay with the tapped row's song.
 */
public class MainActivity extends AppCompatActivity implements RecyclerViewClickListener {
    private RecyclerView recyclerView;
    private SearchView searchView;
    private SongAdapter songAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        recyclerView = findViewById(R.id.songlist);
        searchView = findViewById(R.id.search);
        AsynTaskfetchlist asynTaskfetchlist = new AsynTaskfetchlist();
        asynTaskfetchlist.execute(getString(R.string.catalogue_url));
    }

    @Override
    public void onClick(View view, int position) {
        Intent intent = new Intent(this, OlaPlay.class);
        // The extras are read from the tapped row's own TextViews rather than from the song list,
        // so they carry whatever the adapter bound there, including the image and song URLs held
        // in the R.id.text_image_url and R.id.text_song_url views.
        intent.putExtra("xsong", ((TextView) view.findViewById(R.id.song_name_list)).getText().toString());
        intent.putExtra("xartist", ((TextView) view.findViewById(R.id.artist_name_list)).getText().toString());
        intent.putExtra("ximg_url", ((TextView) view.findViewById(R.id.text_image_url)).getText().toString());
        intent.putExtra("xsong_url", ((TextView) view.findViewById(R.id.text_song_url)).getText().toString());
        startActivity(intent);
    }

    /**
     * Reads the catalogue off the UI thread: a JSON array with one object per song, keyed by
     * DataSong's field names.
     */
    public class AsynTaskfetchlist extends AsyncTask<String, String, ArrayList<DataSong>> {

        @Override
        protected ArrayList<DataSong> doInBackground(String... params) {
            ArrayList<DataSong> list = new ArrayList<DataSong>();
            try {
                // The "\\A" delimiter matches only the start of input, so next() returns the whole
                // response body as a single token.
                Scanner scanner = new Scanner(new URL(params[0]).openStream(), "UTF-8").useDelimiter("\\A");
                JSONArray jsonArray = new JSONArray(scanner.next());
                scanner.close();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonSong = jsonArray.getJSONObject(i);
                    DataSong dataSong = new DataSong();
                    // getString throws JSONException when a key is absent, which ends the loop and
                    // leaves only the songs already added.
                    dataSong.SongName = jsonSong.getString("SongName");
                    dataSong.ArtistName = jsonSong.getString("ArtistName");
                    dataSong.Song_url = jsonSong.getString("Song_url");
                    dataSong.Image_URL = jsonSong.getString("Image_URL");
                    list.add(dataSong);
                }
            } catch (IOException | JSONException e) {
                // On a network or parse failure the list is still returned, possibly partial: a
                // bad third object yields the first two songs, and a failed download yields an
                // empty list.
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<DataSong> list) {
            // A fresh adapter is created from the fetched list, so each completed fetch replaces
            // the previous one.
            songAdapter = new SongAdapter(MainActivity.this, list);
            songAdapter.setClickListener(MainActivity.this);
            recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
            recyclerView.setAdapter(songAdapter);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submission to the SearchView's default handling,
                    // while filtering already happens on every change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Filtering runs on each keystroke, and an empty query is passed through like
                    // any other text.
                    songAdapter.filter(newText);
                    return true;
                }
            });
        }
    }
}
