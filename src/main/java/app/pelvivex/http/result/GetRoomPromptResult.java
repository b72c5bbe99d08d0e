/*
 * Same fields as CheckReturnResult: err, msg and Prompt, all empty by default.
 */
package app.pelvivex.http.result;

public class GetRoomPromptResult {
    public String err = "";
    public String msg = "";
    public String Prompt = "";
}
