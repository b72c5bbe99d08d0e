/*
 * Holds an ID, a Name and a clerkState, all starting as empty strings.
 */
package app.pelvivex.http.entity;

public class Company {
    public String ID = "";
    public String Name = "";
    public String clerkState = "";
}
