/*
 * Holds five string fields with no defaults, so all start null, among them a Balance, Pay,
 * TypeName and Name.
 */
package app.pelvivex.http.entity;

public class BillVip {
    public String Balance;
    public String Pay;
    public String No;
    public String TypeName;
    public String Name;
}
