/*
 * Mirrors CartFlowerClerk field for field, with a ClerkID, a ClerkName and an Amount string.
 */
package app.pelvivex.http.entity;

public class ConfirmInputItemFlower {
    public String ClerkID;
    public String ClerkName;
    public String Amount;
}
