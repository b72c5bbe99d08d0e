/*
 * Carries a page and its params, with method defaulting to "web" and both strings starting empty.
 */
package app.pelvivex.http.entity;

public class AndroidCallJs2Web {
    public String method = "web";
    public String page = "";
    public String params = "";
}
