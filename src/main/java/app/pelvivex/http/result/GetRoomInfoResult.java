/*
 * err and msg plus a RoomInfo list that starts empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.RoomInfo;

import java.util.ArrayList;
import java.util.List;

public class GetRoomInfoResult {
    public String err = "";
    public String msg = "";

    public List<RoomInfo> data = new ArrayList<RoomInfo>();
}
