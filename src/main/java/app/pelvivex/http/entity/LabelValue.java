/*
 * Holds one label and value pair, both starting as empty strings.
 */
package app.pelvivex.http.entity;

public class LabelValue {
    public String label = "";
    public String value = "";
}
