/*
 * Pairs a title with a string-to-string HashMap; neither has a default, so the map starts null.
 */
package app.pelvivex.http.entity;

import java.util.HashMap;

public class SelectItem {
    public String title;
    public HashMap<String,String> hashMap;
}
