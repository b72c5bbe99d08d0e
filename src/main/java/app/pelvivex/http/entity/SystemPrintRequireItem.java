/*
 * Groups PrintRequire entries under one CPYQ_ID and CPYQ_Name, and the child list starts empty.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class SystemPrintRequireItem {
    public String CPYQ_ID;
    public String CPYQ_Name;
    public List<PrintRequire> child = new ArrayList<>();
}
