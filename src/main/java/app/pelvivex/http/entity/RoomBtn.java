/*
 * Holds a button's int resource, title and function string, and the only constructor sets all
 * three.
 */
package app.pelvivex.http.entity;

public class RoomBtn {
    public int resource;
    public String title;
    public String function;

    public RoomBtn(int resource, String title, String function) {
        this.resource = resource;
        this.title = title;
        this.function = function;
    }
}
