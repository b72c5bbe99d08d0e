/*
 * err, msg and Prompt, each starting as an empty string.
 */
package app.pelvivex.http.result;

public class CheckReturnResult {
    public String err = "";
    public String msg = "";
    public String Prompt = "";
}
