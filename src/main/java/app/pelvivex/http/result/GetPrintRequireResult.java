/*
 * err and msg plus a PrintRequire list, created empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.PrintRequire;

import java.util.ArrayList;
import java.util.List;

public class GetPrintRequireResult {
    public String err = "";
    public String msg = "";
    public List<PrintRequire> data = new ArrayList<PrintRequire>();
}
