/*
 * Holds print settings in boxed Integer fields that default to Number 1, Mode -1, FontSize 0 and
 * Port 9100, and being boxed they can later be set to null.
 */
package app.pelvivex.http.entity;

public class LoginPrint {
    public String ID = "";
    public String Name = "";
    public Integer Number = 1;
    public String FirstName = "";
    public String SecondName = "";
    public Integer Mode = -1;
    public String IP = "";
    public Integer FontSize = 0;
    public Integer Port = 9100;
}
