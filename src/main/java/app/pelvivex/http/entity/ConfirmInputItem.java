/*
 * Holds one item to confirm: a quantity, a food ID, flower clerk lines, and pack and free lists
 * that share the ConfirmInputItemPack type; both lists start empty.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class ConfirmInputItem {
    public int F_Quantity = 0;
    public String FD_ID;
    public List<ConfirmInputItemFlower> flower = new ArrayList<>();
    public List<ConfirmInputItemPack> pack = new ArrayList<>();
    public List<ConfirmInputItemPack> free = new ArrayList<>();
    public String F_Flag = "";
    public String F_GroupFlag;
    public String F_Note;
    public String CPYQ_Name;
    public String flowerMode;
}
