/*
 * Holds UI setting strings; only UIS_LogoURL starts empty, and the rest start null.
 */
package app.pelvivex.http.entity;

public class UISet {
    public String UIS_Name;
    public String UIS_ID;
    public String UIS_JiBenSe;
    public String UIS_PAD_Set;
    public String UIS_SYCP_Set;
    public String UIS_LogoURL = "";
}
