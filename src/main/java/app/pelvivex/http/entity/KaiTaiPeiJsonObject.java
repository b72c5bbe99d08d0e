/*
 * Wraps a data list of CartFoodItem that starts empty.
 */
package app.pelvivex.http.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 开台配置模型
 */
public class KaiTaiPeiJsonObject {
    public List<CartFoodItem> data = new ArrayList<>();
}
