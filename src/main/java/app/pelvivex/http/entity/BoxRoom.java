package app.pelvivex.http.entity;

public class BoxRoom {
    public String R_ID = "";
    // 房间区域 (包厢楼层)
    public String RR_Name = "";
    // 房间类型 (包厢类型)
    public String RT_Name = "";
    // 房间名称 (包厢名称)
    public String R_Name = "";
}
