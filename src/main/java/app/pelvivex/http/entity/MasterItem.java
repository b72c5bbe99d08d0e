/*
 * Holds an MT_ID and three fields with Chinese identifiers, all starting as empty strings.
 */
package app.pelvivex.http.entity;

public class MasterItem {
    public String MT_ID = "";
    public String 订台人 = "";
    public String 开台 = "";
    public String 离台 = "";
}
