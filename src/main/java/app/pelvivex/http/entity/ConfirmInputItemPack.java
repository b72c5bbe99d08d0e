/*
 * Holds a food ID, a quantity starting at zero, a TCD_ID and a CPYQ_Name starting empty.
 */
package app.pelvivex.http.entity;

public class ConfirmInputItemPack {
    public String FD_ID;
    public int F_Quantity = 0;
    public String TCD_ID;
    public String CPYQ_Name = "";
}
