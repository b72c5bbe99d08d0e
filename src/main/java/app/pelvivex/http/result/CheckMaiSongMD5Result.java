/*
 * err and msg text plus an int index that defaults to 0.
 */
package app.pelvivex.http.result;

public class CheckMaiSongMD5Result {
    public String err = "";
    public String msg = "";

    public int index;
}
