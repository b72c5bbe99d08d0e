/*
 * Carries a scan result, with method defaulting to "scanQrCode" and scanType and scanResult
 * starting empty.
 */
package app.pelvivex.http.entity;

public class AndroidCallJs2ScanQrCode {
    public String method = "scanQrCode";
    public String scanType = "";
    public String scanResult = "";
}
