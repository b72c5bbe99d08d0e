/*
 * Pairs a selected flag, false by default, with a CPYQ_Name.
 */
package app.pelvivex.http.entity;

public class PrintRequire {
    public boolean selected;
    public String CPYQ_Name;
}
