/*
 * Holds Mac, IP, Flag and Topic strings, none with a default, so all start null.
 */
package app.pelvivex.http.entity;

public class OauthMiniQRQuery {
    public String Mac;
    public String IP;
    public String Flag;
    public String Topic;
}
