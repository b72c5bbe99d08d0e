/*
 * Holds five string fields for one clerk record, none with a default, so all start null.
 */
package app.pelvivex.http.entity;

public class Clerk {
    public String M_ID;
    public String C_YiMing;
    public String BM_Name;
    public String C_XingMing;
    public String C_Num;
}
