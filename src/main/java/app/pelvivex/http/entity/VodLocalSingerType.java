/*
 * Pairs an int actortype_id with its actortype_name string.
 */
package app.pelvivex.http.entity;

public class VodLocalSingerType {
    public int actortype_id;
    public String actortype_name;
}
