/*
 * Single type text field, null until assigned.
 */
package app.pelvivex.http.param;

public class VodControlVoiceParam {
    public String type;
}
