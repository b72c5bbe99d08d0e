/*
 * Holds one cart entry in which prices are floats and the quantity is an int, while separate lists
 * carry flower clerk assignments, chosen pack groups and pack data.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class CartFoodItem {
    public String FT_Flag = "";
    public String FD_ID;
    public String FD_Name;
    public String F_Note;
    /**
     * Prices are floats, so totals built from them can pick up rounding error.
     */
    public float FD_Price = 0;
    public float FD_VipPrice = 0;

    public int F_Quantity = 0;

    public String CPYQ_Name = "";
    public String CPYQ_ID = "";
    /**
     * flowerMode starts as "0" rather than as an empty string, unlike most other string fields
     * here.
     */
    public String flowerMode = "0";
    public String BuyFree = "";
    public int IsHot = 0;
    public String SoldOut = "";
    public boolean isKeXuanFood;                    // 正常商品：false  可选商品：true
    public boolean isKeXuanAndSelected;

    /**
     * Each list starts empty rather than null, so callers can add to it or loop over it straight
     * away.
     */
    public List<CartFlowerClerk> flower = new ArrayList<>();
    public List<CartPackItem> pack = new ArrayList<>();
    public List<PackItem> data = new ArrayList<>();
    public List<List<PackItem>> allPackItemList = new ArrayList<>(); // 当前商品(点单页) 所有的 数据 数组
    public String F_GroupFlag = "";
    public String F_Flag = "";
    public String FD_DanWei = "";
    public String MaiSongMD5 = "";
    public String MaiSongHint = "";
}
