/*
 * Groups a list of CartFoodItem under a label, a title and an RKFPD_Flag, and the only constructor
 * sets all four.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class KaiTaiPeiGroup {
    public String label;
    public List<CartFoodItem> list = new ArrayList<>();
    public String RKFPD_Flag;
    public String title;

    public KaiTaiPeiGroup(String label, List<CartFoodItem> list, String RKFPD_Flag, String title) {
        this.label = label;
        // Replaces the default empty list with the caller's list, so passing null leaves list
        // null.
        this.list = list;
        this.RKFPD_Flag = RKFPD_Flag;
        this.title = title;
    }
}
