/*
 * Holds a search response: error code, message and separate singer and song lists.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.VodSinger;
import app.pelvivex.http.entity.VodSong;

import java.util.ArrayList;
import java.util.List;

public class VodSearchResult {
    public String errcode = "";
    public String errmsg = "";
    /**
     * Both lists start empty rather than null.
     */
    public List<VodSinger> singer = new ArrayList<VodSinger>();
    public List<VodSong> song = new ArrayList<VodSong>();
}
