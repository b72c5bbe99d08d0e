/*
 * Holds buMenID, userName, userID and headPic, all starting as empty strings.
 */
package app.pelvivex.http.entity;

public class LoginUser {
    public String buMenID = "";
    public String userName = "";
    public String userID = "";
    public String headPic = "";
}
