/*
 * FD_StopFlag is an Integer list starting empty; size and FT_Flag start null.
 */
package app.pelvivex.http.param;

import java.util.ArrayList;
import java.util.List;

public class GetSystemFoodListParam {
    public String size;
    public String FT_Flag;
    public List<Integer> FD_StopFlag = new ArrayList<Integer>();
}
