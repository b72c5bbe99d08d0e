/*
 * Four singer text fields, each defaulting to an empty string.
 */
package app.pelvivex.http.entity;

public class VodSinger {
    public String singername = "";
    public String singer =  "";
    public String singerid = "";
    public String singerheader = "";
}
