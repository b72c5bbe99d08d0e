/*
 * Carries params, with method defaulting to "LogOffUser" and params starting as an empty string.
 */
package app.pelvivex.http.entity;

public class AndroidCallJsLogOffUser {
    public String method = "LogOffUser";
    public String params = "";
}
