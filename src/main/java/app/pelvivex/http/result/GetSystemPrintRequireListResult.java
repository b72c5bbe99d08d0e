/*
 * err and msg plus a SystemPrintRequireItem list, created empty with the diamond operator.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.SystemPrintRequireItem;

import java.util.ArrayList;
import java.util.List;

public class GetSystemPrintRequireListResult {
    public String err = "";
    public String msg = "";
    public List<SystemPrintRequireItem> data = new ArrayList<>();
}
