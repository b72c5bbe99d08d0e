/*
 * Holds a response of code, message and a VodSelected list that starts empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.VodSelected;

import java.util.ArrayList;
import java.util.List;

public class VodSelectedResult {
    public String code = "";
    public String msg = "";
    public List<VodSelected> list = new ArrayList<VodSelected>();
}
