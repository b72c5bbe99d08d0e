/*
 * Like GetPackItemResult with MD5 and Hint added; data is a list of PackItem lists, starting
 * empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.PackItem;

import java.util.ArrayList;
import java.util.List;

public class GetCanGiveResult {
    public String err = "";
    public String msg = "";

    public String FD_ID = "";

    public String MD5 = "";//用于替换刷卡后返回的md5
    public String Hint = "";
    public List<List<PackItem>> data = new ArrayList<List<PackItem>>();
}
