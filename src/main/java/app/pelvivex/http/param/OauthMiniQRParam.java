/*
 * A Path string plus an OauthMiniQRQuery object; both start null.
 */
package app.pelvivex.http.param;

import app.pelvivex.http.entity.OauthMiniQRQuery;

public class OauthMiniQRParam {
    public String Path;
    public OauthMiniQRQuery Query;
}
