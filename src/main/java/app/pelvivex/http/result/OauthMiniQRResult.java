/*
 * err, msg and url, each starting as an empty string.
 */
package app.pelvivex.http.result;

public class OauthMiniQRResult {
    public String err = "";
    public String msg = "";
    public String url = "";
}
