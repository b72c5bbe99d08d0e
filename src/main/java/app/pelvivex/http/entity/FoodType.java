/*
 * Holds one food type; FT_Flag starts empty, while the other fields start null unless the
 * two-argument constructor sets FT_ID and FT_Name.
 */
package app.pelvivex.http.entity;

public class FoodType {
    public String FT_ID;                // 大类
    public String FT_Name;
    public String Regions;              // 区域id
    public String FT_SortNo;
    public String FT_XianShouYin;
    public String FT_Flag = "";         // 核销标识

    public String FT_CunJiuFlag;
    public FoodType() {
    }

    public FoodType(String FT_ID, String FT_Name) {
        this.FT_ID = FT_ID;
        this.FT_Name = FT_Name;
    }
}
