package app.pelvivex.http.entity;

public class RoomType {
    // 房间类型 (包厢类型id)
    public String RT_ID = "";
    // 房间类型 (包厢类型)
    public String RT_Name = "";
}
