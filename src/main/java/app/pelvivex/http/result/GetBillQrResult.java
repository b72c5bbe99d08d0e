/*
 * err, msg and QR, each defaulting to empty text.
 */
package app.pelvivex.http.result;

public class GetBillQrResult {
    public String err = "";
    public String msg = "";
    public String QR = "";
}
