/*
 * Ids and flags plus a ConfirmInputItem list that starts empty; every text field starts null until
 * assigned.
 */
package app.pelvivex.http.param;

import app.pelvivex.http.entity.ConfirmInputItem;

import java.util.ArrayList;
import java.util.List;

public class ConfirmInputParam {
    public String MT_ID;
    public String Flag;
    public String R_ID;
    public String M_ID;
    public String Temp;
    public List<ConfirmInputItem> data = new ArrayList<>();

    public String Amount;//随账单签字传
    public String Free_M_ID;

}
