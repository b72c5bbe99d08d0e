/*
 * err and msg plus a RoomType list, initialised empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.RoomType;

import java.util.ArrayList;
import java.util.List;

public class GetRoomTypeResult {
    public String err = "";
    public String msg = "";

    public List<RoomType> data = new ArrayList<RoomType>();
}
