/*
 * Holds a song response: error code, message and a VodSong list under data.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.VodSong;

import java.util.ArrayList;
import java.util.List;

public class VodSongResult {
    public String errcode = "";
    public String errmsg = "";
    public List<VodSong> data = new ArrayList<VodSong>();
}
