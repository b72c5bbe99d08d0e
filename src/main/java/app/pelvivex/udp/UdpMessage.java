/*
 * Holds the JSON payload sent over UDP; a new instance has UdpServer's identity, type 0 and empty
 * ids.
 */
package app.pelvivex.udp;

public class UdpMessage {
    public String identity;
    public int type; //0:为上报注册 1:为下发确认消息
    public String csid;
    public String csname;
    public long time;

    public UdpMessage()
    {
        identity = UdpServer.Identity;
        type = 0;
        csid = "";
        csname = "";
        time = 0;
    }
}
