/*
 * Holds six colour strings in hex form, each with a default value, so none starts null.
 */
package app.pelvivex.http.entity;

public class RootColor {
    public String themeColor = "#000000";                   // 基础色
    public String themeGradientColor = "#845a32";           // 基础色渐变
    public String mainColor = "#f39800";                    // 主色
    public String mainSelectColor = "#ffbf00";                // 主色
    public String subColor = "#d2b17c";                     // 副色
    public String otherColor = "#ffffff";                   // 其他配色
}
