/*
 * Holds two change flags starting false and a LabelValue list starting empty.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

public class PackSelectedInfo {
    public boolean canChangeKouWei = false;
    public boolean canChangePackChild = false;
    public List<LabelValue> infoAry = new ArrayList<>();
}
