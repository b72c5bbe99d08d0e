/*
 * Holds two change flags starting false, two float money totals starting at zero, and a LabelValue
 * list starting empty.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 开台配置服务 用的 选定的项目
 */
public class KaiTaiPeiSelectedInfo {
    public boolean canChangeKouWei = false;
    public boolean canChangeKaiTaiPei = false;
    public float foodMoney = 0;
    public float foodVipMoney = 0;
    public List<LabelValue> infoAry = new ArrayList<>();
}
