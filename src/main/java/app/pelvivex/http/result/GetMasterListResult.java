/*
 * MasterItem list with err and msg, the list starting empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.MasterItem;

import java.util.ArrayList;
import java.util.List;

public class GetMasterListResult {
    public String err = "";
    public String msg = "";

    public List<MasterItem> data = new ArrayList<MasterItem>();
}
