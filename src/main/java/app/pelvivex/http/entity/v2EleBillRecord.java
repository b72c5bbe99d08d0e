/*
 * One bill row: the text fields start empty, FD_No, DisFlag and RowType start null, and
 * FooterSumValue is the only numeric field, starting at 0.
 */
package app.pelvivex.http.entity;

public class v2EleBillRecord {
    public String TotalType = "";//区分记录类型 账单为空菜单为1020，空为大类，有数字为子账单
    public String F_FoodName = "";
    public String F_Price = "";
    public String F_Monad = "";
    public String FoodCount = "";
    public String FoodMoney = "";
    public String Descript = "";
    public String Input = "";
    public String FD_No;//账单的序号

    public String DisFlag;//1打印需要
    public String RowType;//=0表示普通记录，=1表示子合计（大类），=2底部合计，=3底部明细
    public float FooterSumValue = 0;

}
