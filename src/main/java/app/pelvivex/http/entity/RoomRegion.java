package app.pelvivex.http.entity;

public class RoomRegion {
    // 房间区域id (包厢楼层id)
    public String RR_ID = "";
    // 房间区域 (包厢楼层)
    public String RR_Name = "";
}
