/*
 * OLD and NEW text fields, both null until set.
 */
package app.pelvivex.http.param;

public class ModifyPasswordParam {
    public String OLD;
    public String NEW;
}
