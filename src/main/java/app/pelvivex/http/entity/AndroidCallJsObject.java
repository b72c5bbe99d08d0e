/*
 * Pairs a method name with an androidParams string; neither field has a default, so both start
 * null.
 */
package app.pelvivex.http.entity;

public class AndroidCallJsObject {
    public String method;
    public String androidParams;
}
