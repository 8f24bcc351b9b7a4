/*
 * Binds a list of songs to a RecyclerView, alternating two row layouts and loading cover images
 * with Glide. The constructor keeps the caller's list as data, which the view shows, and copies
 * its entries into storelist. filter searches storelist by song name on a background thread, then
 * on the UI thread replaces the contents of data with the matches and notifies the view, but only
 * if the query is still the latest one. Row taps go to a listener set through setClickListener,
 * along with the tapped position.
 */
package dravelor.com.dravelor;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * A copy of the full list taken at construction; filter always searches this, never data, so
     * an empty query brings every song back.
     */
    List<DataSong> storelist;
    public RecyclerViewClickListener recyclerViewClickListener;

    /**
     * The constructor replaces this with the caller's list, so filter changes that list's contents
     * in place.
     */
    List<DataSong> data = Collections.emptyList();
    /**
     * The song bound most recently by onBindViewHolder.
     */
    DataSong current;
    List<DataSong> filterList;
    List<DataSong> newdata;
    /**
     * Latest search text; a filter result is shown only while it is still the latest.
     */
    String query;

    public SongAdapter(Context context, List<DataSong> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.filterList = new ArrayList<DataSong>();
        this.storelist = new ArrayList<DataSong>();
        this.data = data;
        this.storelist.addAll(data);
        this.filterList.addAll(data);


    }

    /**
     * Even positions get type 0 and odd positions type 1; for example, row 3 gives 1 and uses the
     * left layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position % 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Alternate between right- and left-aligned row layouts.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.container_songlist_right, parent, false);
            MyHolder myholder = new MyHolder(view);
            return myholder;
        } else {
            View view = inflater.inflate(R.layout.container_songlist_left, parent, false);
            MyHolder myHolder = new MyHolder(view);
            return myHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only MyHolder.
        MyHolder myHolder = (MyHolder) holder;
        current = data.get(position);
        myHolder.textSongName.setText(current.SongName);
        myHolder.textArtist.setText(current.ArtistName);
        // Both URLs are also written into the row's text views.
        myHolder.Text_Image_URL.setText(current.Image_URL);
        myHolder.Text_Song_URL.setText(current.Song_url);

        // Loads a half-size thumbnail first, cross-fades to the full image, caches both source and
        // resized images on disk, and shows the play icon if loading fails.
        Glide.with(context)
                .load(current.Image_URL)
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.ic_ola_play)
                .into(myHolder.ivSong);
    }

    @Override
    public int getItemCount() {
        // Counts the current filtered data, not storelist.
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textSongName;
        TextView textArtist;
        ImageView ivSong;
        ImageView bagimg;
        TextView Text_Song_URL;
        TextView Text_Image_URL;


        public MyHolder(View itemView) {
            super(itemView);
            textSongName = (TextView) itemView.findViewById(R.id.song_name_list);
            ivSong = (ImageView) itemView.findViewById(R.id.image_song);
            // Uses the same view id as ivSong, so both fields refer to one view.
            bagimg = (ImageView) itemView.findViewById(R.id.image_song);
            textArtist = (TextView) itemView.findViewById(R.id.artist_name_list);
            Text_Song_URL = (TextView) itemView.findViewById(R.id.text_song_url);
            Text_Image_URL = (TextView) itemView.findViewById(R.id.text_image_url);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            if (recyclerViewClickListener != null) {
                // getAdapterPosition gives the row's current place after filter has changed data;
                // it is RecyclerView.NO_POSITION while the row is not bound to a position.
                recyclerViewClickListener.onClick(view, getAdapterPosition());
            }

        }
    }


    /**
     * Replaces any earlier listener; null turns tap handling off because onClick checks for it.
     */
    public void setClickListener(RecyclerViewClickListener itemClickListener) {
        this.recyclerViewClickListener = itemClickListener;
    }

    public void filter(final String text) {
        // Runs on a background thread while the RecyclerView may read data on the UI thread.
        // Each call matches into a filterList of its own; data changes only on the UI thread.
        query = text;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<DataSong> filterList = new ArrayList<DataSong>();
                // Empty text restores every stored song.
                if (TextUtils.isEmpty(text)) {
                    filterList.addAll(storelist);
                } else {
                    for (DataSong item : storelist) {
                        // Case-insensitive substring match on the song name only; for example, lo
                        // matches Hello.
                        if (item.SongName.toLowerCase().contains(text.toLowerCase())) {
                            filterList.add(item);
                        }
                    }
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: typing a, then ab; if the result for a arrives last, query is
                        // already ab, so that result is discarded.
                        if (!text.equals(query)) {
                            return;
                        }
                        // Clear and addAll run together in one UI-thread task, so the RecyclerView
                        // never lays out a half-filled list.
                        data.clear();
                        data.addAll(filterList);
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }


}
