/*
 * Holds one bill line in which quantities, prices, amounts and flags are all kept as strings, plus
 * a child list for the lines under a set-meal entry.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class Bill {
    public String FD_GuiGe;                    // 规格
    public String F_TaoCanChild;               // 套餐子项 若为1即为套餐子项
    public String JinE;                        // 金额
    /**
     * FD_DanWei, F_Flag and F_FreeType start as empty strings, while every other string field here
     * starts null until something sets it.
     */
    public String FD_DanWei = "";              // 单位
    public String F_Flag = "";
    public String F_FreeType = "";
    /**
     * Returned and returnable quantities are strings, so any arithmetic on them needs parsing
     * first, and an unparsable value fails at that step.
     */
    public String F_ReturnedQuantity;          // 已退数量
    public String F_TaoCanFlag;                // 套餐标识 若为1即为套餐
    public String F_SettleFlag;                // 结帐标识 若为1即为数据已经结帐完毕
    public String F_SettleID;                  // F_SettleID 有标识 说明为整单结帐单号
    public String ZheKou;                      // 折扣
    public String F_ID;                        // 唯一标识
    public String F_Price;                     // 单价
    public String CanReturnQuantity;             // 可退数量
    public String ShuLiang;                    // 数量
    public String F_HuaDanClerk;               // 划单厨师
    public String F_Note;                      // 制作备注
    public String F_InputGroupID;              // 厨房单号
    public String F_InputClerk;                // 下单服务员
    public String F_InputTime;                 // 下单时间
    public String FoodName;                    // 单据名字
    public String FT_DiXiaoWai;
    public String FT_Flag;
    public String CanReturn;


    /**
     * Starts as an empty list rather than null, so a bill with no children can be looped over
     * without a null check.
     */
    public List<BillChild> child = new ArrayList<>();       // 套餐子项使用
}
