/*
 * Holds one entry of a PackItem child list; SoldOut and CPYQ_ID start empty, and the other strings
 * start null.
 */
package app.pelvivex.http.entity;

public class PackItemChild {
    public String TCD_ID;
    public String FD_Name;
    public String FD_ID;
    public String FT_ID;
    public String FD_DanWei;
    public String RowVer;
    public String SoldOut = ""; // 估清(是否可选)
    public String CPYQ_ID = "";
}
