/*
 * Holds a response of code, error text and a VodLocalSong list, each field preset non-null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.VodLocalSong;

import java.util.ArrayList;
import java.util.List;

public class VodLocalSongResult {
    public String code = "";
    public String errormsg = "";
    public List<VodLocalSong> result = new ArrayList<VodLocalSong>();
}
