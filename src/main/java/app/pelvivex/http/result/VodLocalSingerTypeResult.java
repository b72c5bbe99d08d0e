/*
 * Holds a response of code, error text and a list of VodLocalSingerType entries, each field preset
 * non-null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.VodLocalSingerType;

import java.util.ArrayList;
import java.util.List;

public class VodLocalSingerTypeResult {
    public String code = "";
    public String errormsg = "";
    public List<VodLocalSingerType> result = new ArrayList<VodLocalSingerType>();
}
