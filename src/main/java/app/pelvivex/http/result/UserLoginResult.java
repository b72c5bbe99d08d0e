/*
 * User login reply: err and msg, six profile strings including Token and UserID, a CurrentItem and
 * a Company list, all initialised so nothing starts null.
 */
package app.pelvivex.http.result;

import app.pelvivex.http.entity.Company;
import app.pelvivex.http.entity.CurrentItem;

import java.util.ArrayList;
import java.util.List;

public class UserLoginResult {
    public String err = "";
    public String msg = "";

    public String DepartmentID = "";
    public String HeadPic = "";
    public String Mobile = "";
    public String Name = "";
    public String Token = "";
    public String UserID = "";

    public CurrentItem Current = new CurrentItem();
    public List<Company> Companies = new ArrayList<Company>();
}
