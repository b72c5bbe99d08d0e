/*
 * Bill summary reply: err and msg first, then many header values kept as strings, then eleven
 * lists of Bill or BillVip. Every text field and list has an initialiser, so code reading an unset
 * field gets an empty value rather than null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.Bill;
import app.pelvivex.http.entity.BillVip;

import java.util.ArrayList;
import java.util.List;

public class BillListResult {
    public String err = "";
    public String msg = "";
    public String RoomName = "";
    public String MT_No = "";
    public String ManCount = "";
    public String GuestName = "";
    /**
     * DisRate starts at "1", not empty, so an unset rate reads as 1 rather than blank.
     */
    public String DisRate = "1";
    public String DiscountClerk = "";//打折员工
    public String DisMoney = "";
    /**
     * DiXiaoNei and DiXiaoWai start at "0", so Float.parseFloat on an unset value yields 0 instead
     * of throwing as it would on "".
     */
    public String DiXiaoNei = "0";
    public String DiXiaoWai = "0";
    public String LowLimitMoney = "";
    public String ChaoDiXiao = "";
    public String ClerkFreeJinE = "";
    public String DingFangRen = "";
    public String PayedMoney = "";
    public String MT_State = "";
    /**
     * WillPayMoney and AdjustmentAmount likewise default to "0"; PayedMoney and most other amounts
     * default to empty.
     */
    public String WillPayMoney = "0";
    public String AdjustmentAmount = "0";
    public String MT_RowVer = "";
    public String CheckInDate = "";
    public String SettleDate = "";
    public String TransToRoomName = "";
    public String CanDelete = "";

    public String MT_Date = "";  //开房操作员创建时间
    public String Flowers = "";
    public String FanFangRenID = "";
    public String FanFangRen = "";
    public String ReserveDateTime = "";
    public String DingFangRenID = "";
    public String CheckOutDateTime = "";
    public String MT_HuaDan_HeJi = "";
    public String MT_HuaDan_YiJie = "";
    /**
     * ServiceMoney is another "0" default, while PayedFlower and NeedPay beside it start empty.
     */
    public String ServiceMoney = "0";
    public String PayedFlower = "";
    public String NeedPay = "";
    public String QR = "";
    public String VIPCardNo = "";
    public String MT_ShiShouJianKouE = "";
    public String Balance = "";
    public String DaiFangRen = "";
    public String GuaZhangRen = "";
    public String CY_Mode = "";
    public String CY_JinE = "";

    /**
     * Vip holds BillVip entries; the other ten lists hold Bill, all starting empty.
     */
    public List<BillVip> Vip = new ArrayList<BillVip>();
    public List<Bill> child = new ArrayList<Bill>();
    public List<Bill> In = new ArrayList<Bill>();//消费内
    public List<Bill> Out = new ArrayList<Bill>();//消费外
    public List<Bill> ChangYin = new ArrayList<Bill>();//场应用在免单
    public List<Bill> Free = new ArrayList<Bill>();
    public List<Bill> Recharge = new ArrayList<Bill>();
    public List<Bill> Return = new ArrayList<Bill>();
    public List<Bill> Pay = new ArrayList<Bill>();
    public List<Bill> Flower = new ArrayList<Bill>();
    public List<Bill> PayFlower = new ArrayList<Bill>();
}
