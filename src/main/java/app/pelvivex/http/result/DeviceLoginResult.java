/*
 * Device login reply: err and msg, a Token, device and room fields, plus a LoginCurrent, one
 * LoginPrint and a LoginPrint list, all created up front.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.LoginCurrent;
import app.pelvivex.http.entity.LoginPrint;

import java.util.ArrayList;
import java.util.List;

public class DeviceLoginResult {
    public String err = "";
    public String msg = "";

    public String Token = "";
    /**
     * PrinterIP, DataMode and PrinterType have no initialiser and stay null if unset, unlike their
     * empty-string neighbours.
     */
    public String PrinterIP;
    public String DataMode;//0=请求服务器时通过Mac，1=通过IP

    //IsMaster: 0=正常（进入房台开台）；1=已是主机；2=进入解绑页
    public String IsMaster = "0";
    public String Type = "";//设备类型1=下单平板，2=厨打主机
    public String PrinterType;
    /**
     * ServerTime is the only int here and defaults to 0.
     */
    public int ServerTime = 0;

    public String R_ID = "";
    public String R_IP = "";
    public String RoomName = "";
    public String MT_ID = "";
    public String State = "";
    public String R_RowVer = "";
    public String MT_RowVer = "";

    public LoginCurrent Current = new LoginCurrent();
    public LoginPrint Print = new LoginPrint();//主机
    public List<LoginPrint> PrintSet = new ArrayList<LoginPrint>();//主机

}
