/*
 * err and msg plus a BoxRoom list, initialised empty so iterating an untouched result needs no
 * null check.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.BoxRoom;

import java.util.ArrayList;
import java.util.List;

public class GetBoxRoomResult {
    public String err = "";
    public String msg = "";

    public List<BoxRoom> data = new ArrayList<BoxRoom>();
}
