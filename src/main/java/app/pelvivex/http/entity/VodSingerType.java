/*
 * Wraps one name, set by the only declared constructor; passing null leaves it null.
 */
package app.pelvivex.http.entity;

public class VodSingerType {
    public String name = "";

    public VodSingerType(String name) {
        this.name = name;
    }
}
