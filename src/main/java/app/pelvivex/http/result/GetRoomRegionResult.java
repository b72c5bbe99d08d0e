/*
 * err and msg plus a RoomRegion list, initialised empty.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.RoomRegion;

import java.util.ArrayList;
import java.util.List;

public class GetRoomRegionResult {
    public String err = "";
    public String msg = "";

    public List<RoomRegion> data = new ArrayList<RoomRegion>();
}
