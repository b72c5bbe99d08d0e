/*
 * Five text fields for a song entry, all initialised to empty strings.
 */
package app.pelvivex.http.entity;

public class VodSong {
    public String songid = "";
    public String music_no = "";
    public String music_name = "";
    public String singer = "";
    public String singerheader = "";
}
