/*
 * Holds one pack entry with IDs, names and a child list of PackItemChild; TCFZ_Count, beiXuanIndex
 * and beiXuanLength start at zero and CPYQ_ID starts empty, while SoldOut and the other strings
 * start null.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class PackItem {
    public String TCD_ID;
    public String Flag;
    public String FD_Name;
    public String FD_ID;
    public String FT_ID;
    public String FD_DanWei;
    public String RowVer;
    public String TC_FD_ID;
    public String TCFZ_GroupName;
    public String GroupID;

    public String SoldOut;
    public List<PackItemChild> child = new ArrayList<>();
    public int TCFZ_Count = 0;

    public int beiXuanIndex = 0;
    public int beiXuanLength = 0;
    public String CPYQ_ID = "";
}
