/*
 * Holds one song's name, artist, stream URL and cover-image URL as public fields.
 */
package dravelor.com.dravelor;

public class DataSong {
    public String SongName;
    public String ArtistName;
    public String Song_url;
    public String Image_URL;
}
