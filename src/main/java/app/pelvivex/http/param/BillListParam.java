/*
 * Four request fields, none initialised, so unset ones stay null.
 */
package app.pelvivex.http.param;

public class BillListParam {
    public String MT_ID;
    public String Flag;
    public String ShowInvalid;
    public String SettleID;// 客单消费免单ID，ShowTemp=1时有效，只返回该免单优惠金额
}
