/*
 * Holds one bill child line with name, spec, unit and quantity; only FD_DanWei starts empty, the
 * rest start null.
 */
package app.pelvivex.http.entity;

public class BillChild {
    public String FD_DanWei = "";
    public String FD_GuiGe;
    public String ShuLiang;         // 数量
    public String FD_Name;
}
