/*
 * Holds one room or table row and turns its State code into a bracketed display name through
 * checkMasterState.
 */
package app.pelvivex.http.entity;

public class Room {
    public String MT_ID = "";               // 账单主键 "" null 代表为空闲台
    public String R_ID;                    // 餐台主键
    public String GuestName;               // 客人姓名
    public String DingFangRenID = "";      // 订宴人ID
    public String Mobile;                  // 联系方式
    public String State = "";                // 餐台状态
    public String RoomName;                // 档口名称
    public String WeiJieJinE = "";           // 未结金额
    /**
     * A float starting at 0, unlike WeiJieJinE, which is a string.
     */
    public float YuShouJinE = 0;           // 预收金额
    public String qr = "";

    // MasterState 汉化 状态
    public String masterStateName = "";
    public String MT_RowVer;

    /**
     * Call after State is set, since masterStateName does not follow later changes on its own.
     * Codes "0", "1", "2" and "4" to "8" each map to a label, for example "5" gives "[使用中]"; any
     * other value, including "3" and the default "", gives an empty name. State must not be null,
     * because a switch on a null string throws NullPointerException.
     */
    public void checkMasterState() {
        switch (State) {
            case "0":
                masterStateName = "[可用房]";
                break;
            case "1":
                masterStateName = "[联台房]";
                break;
            case "2":
                masterStateName = "[已预订]";
                break;
            case "4":
                masterStateName = "[留台房]";
                break;
            case "5":
                masterStateName = "[使用中]";
                break;
            case "6":
                masterStateName = "[结账中]";
                break;
            case "7":
                masterStateName = "[清洁中]";
                break;
            case "8":
                masterStateName = "[维修房]";
                break;
            default:
                masterStateName = "";
                break;
        }
    }
}
