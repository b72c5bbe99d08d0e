/*
 * Rights and Fun are string-to-string maps and ZW a ClerkZW, all created empty up front.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.ClerkZW;

import java.util.HashMap;

public class GetClerkRightsResult {
    public String err = "";
    public String msg = "";

    public HashMap<String, String> Rights = new HashMap<>();
    public HashMap<String, String> Fun = new HashMap<>();
    public ClerkZW ZW = new ClerkZW();

}
