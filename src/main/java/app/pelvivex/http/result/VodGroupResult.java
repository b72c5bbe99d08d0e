/*
 * errcode and errmsg, as in VodBindResult, plus a VodGroup list starting empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.VodGroup;

import java.util.ArrayList;
import java.util.List;

public class VodGroupResult {
    public String errcode = "";
    public String errmsg = "";

    public List<VodGroup> data = new ArrayList<VodGroup>();
}
