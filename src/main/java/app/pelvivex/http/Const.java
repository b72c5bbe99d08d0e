package app.pelvivex.http;

public class Const {
    public static final String FT_Flag_SingleHeXiao   // 名字一样 FoodType 里 FT_Flag 单独核销 包
            = "0";
    public static final String FT_Flag_SingleNoHeXiao // 名字一样 FoodType 里 FT_Flag 单品 不核销
            = "1";
    public static final String FT_Flag_Pack           // 名字一样 FoodType 里 FT_Flag 单品 包
            = "2";
    public static final String FT_Flag_Flower         // 名字一样 FoodType 里 FT_Flag 鲜花
            = "3";
}
