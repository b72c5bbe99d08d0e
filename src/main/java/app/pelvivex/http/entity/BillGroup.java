/*
 * Groups a list of Bill lines under a name and title, all initialised to empty values.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class BillGroup {
    public String name = "";
    public String title = "";
    public List<Bill> billList = new ArrayList<>();
}
