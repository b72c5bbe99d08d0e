/*
 * Holds three menu strings, all starting empty; FDZCD_SortNo is a string, not a number.
 */
package app.pelvivex.http.entity;

public class FoodMenu {
    public String FDZCD_ID = "";        // 菜单主键
    public String FDZCD_SortNo = "";    // 菜单序号
    public String FDZCD_PicUID = "";    // 菜单图片
}
