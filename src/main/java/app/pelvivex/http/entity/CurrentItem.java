/*
 * Holds six string fields that start empty, plus a Fun map from string keys to string values that
 * also starts empty.
 */
package app.pelvivex.http.entity;

import java.util.HashMap;

public class CurrentItem {
    public String Name = "";
    public String ID = "";
    public String Logo = "";
    public String Mode = "";
    public String StoreMode = "";
    public String AppLogoUrl = "";

    public HashMap<String, String> Fun = new HashMap<>();
}
