/*
 * Holds a value and label pair, and the only constructor sets both.
 */
package app.pelvivex.http.entity;

public class PinYinItem {
    public String value = "";
    public String label = "";

    public PinYinItem(String value, String label) {
        this.value = value;
        this.label = label;
    }
}
