/*
 * Holds a singer response: error code, message and a VodSinger list under data.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.VodSinger;

import java.util.ArrayList;
import java.util.List;

public class VodSingerResult {
    public String errcode = "";
    public String errmsg = "";
    public List<VodSinger> data = new ArrayList<VodSinger>();
}
