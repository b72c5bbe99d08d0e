/*
 * Reports through code and errormsg, and holds VodLocalSinger items in result, which starts empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.VodLocalSinger;

import java.util.ArrayList;
import java.util.List;

public class VodLocalSingerResult {
    public String code = "";
    public String errormsg = "";
    public List<VodLocalSinger> result = new ArrayList<VodLocalSinger>();
}
