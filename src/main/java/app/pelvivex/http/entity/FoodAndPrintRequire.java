/*
 * Pairs a food ID with a CPYQ_Name; both start null.
 */
package app.pelvivex.http.entity;

public class FoodAndPrintRequire {
    public String FD_ID;
    public String CPYQ_Name;
}
