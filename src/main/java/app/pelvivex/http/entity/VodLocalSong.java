/*
 * Song record: name and number default to null, the actor fields to empty strings.
 */
package app.pelvivex.http.entity;

public class VodLocalSong {
    public String media_name;
    public String media_no;
    public String media_actno1 = "";
    public String media_actname1 = "";
    public String media_actname2 = "";
    public String media_actname3 = "";
    public String media_actname4 = "";
}
