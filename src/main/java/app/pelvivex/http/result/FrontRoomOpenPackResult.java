/*
 * err and msg plus a RoomOpenPack list that starts empty rather than null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.RoomOpenPack;

import java.util.ArrayList;
import java.util.List;

public class FrontRoomOpenPackResult {
    public String err = "";
    public String msg = "";

    public List<RoomOpenPack> data = new ArrayList<RoomOpenPack>();
}
