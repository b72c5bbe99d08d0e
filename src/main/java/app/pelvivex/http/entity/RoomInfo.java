/*
 * Holds one room row tied to a bill and derives its State code from MT_State through checkState.
 */
package app.pelvivex.http.entity;

public class RoomInfo {
    public String MT_ID = "";               // 账单主键 "" 代表为空闲台
    public String MT_Reserve_M_ID = "";     // 订台单 id
    public String R_ID;                     // 餐台主键
    public String MT_GuestName;             // 客人姓名
    public String State = "";               // 餐台状态
    public String RoomName;                 // 档口名称
    public String WeiJieJinE = "";
    public float YuShouJinE = 0;
    public String QR = "";
    public String MT_MobileNo;
    public String RowVer;

    public String MT_State = "";            // I R L 等等

    // 将账单状态映射为餐台状态
    public void checkState() {
        // Maps "I" to "5", "R" to "2", "L" to "7", "S" to "6" and "K" to "4"; any other value,
        // including the default "", gives "0". It overwrites any State already set, and each
        // result is a code Room.checkMasterState has a label for. MT_State must not be null, or
        // the switch throws NullPointerException.
        switch (MT_State) {
            case "I":
                State = "5";
                break;
            case "R":
                State = "2";
                break;
            case "L":
                State = "7";
                break;
            case "S":
                State = "6";
                break;
            case "K":
                State = "4";
                break;
            default:
                State = "0";
                break;
        }
    }
}
