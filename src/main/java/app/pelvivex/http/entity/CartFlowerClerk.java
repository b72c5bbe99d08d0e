/*
 * Links one clerk's ClerkID and ClerkName to an Amount string, all starting null.
 */
package app.pelvivex.http.entity;

public class CartFlowerClerk {
    public String ClerkID;
    public String ClerkName;

    public String Amount;
}
