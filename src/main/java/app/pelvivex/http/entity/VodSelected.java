/*
 * Five text fields, each initialised to an empty string rather than null.
 */
package app.pelvivex.http.entity;

public class VodSelected {
    public String played = "";
    public String musicno = "";
    public String musicname = "";
    public String singername = "";
    public String userpic = "";
}
