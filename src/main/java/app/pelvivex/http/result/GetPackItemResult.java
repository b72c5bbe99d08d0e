/*
 * data is a list of PackItem lists; only the outer list is created, starting empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.PackItem;

import java.util.ArrayList;
import java.util.List;

public class GetPackItemResult {
    public String err = "";
    public String msg = "";

    public String FD_ID = "";

    public List<List<PackItem>> data = new ArrayList<List<PackItem>>();
}
