/*
 * Holds one BeiXuan entry: an isBiXuan flag starting false, an index and length starting at zero,
 * and two empty ID strings.
 */
package app.pelvivex.http.entity;

public class BeiXuanItem {
    public boolean isBiXuan = false;
    public int beiXuanIndex = 0;
    public int beiXuanLength = 0;

    public String PackFoodID = "";
    public String TCD_ID = "";
}
