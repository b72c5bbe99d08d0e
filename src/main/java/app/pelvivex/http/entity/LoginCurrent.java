/*
 * Holds five strings that start empty, plus a UISet created up front so UI starts non-null.
 */
package app.pelvivex.http.entity;

public class LoginCurrent {
    public String Name = "";
    public String ID = "";
    public String Mode = "";
    public String Logo = "";
    public String CS_VerType = "";

    public UISet UI = new UISet();
}
