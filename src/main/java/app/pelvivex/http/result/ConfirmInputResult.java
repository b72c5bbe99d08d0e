/*
 * Adds NeedPay, kept as text and empty by default, to err and msg.
 */
package app.pelvivex.http.result;

public class ConfirmInputResult {
    public String err = "";
    public String msg = "";
    public String NeedPay = "";//显示是否签字
}
