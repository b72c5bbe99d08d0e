/*
 * Pairs an actor_name string with an int actor_no that starts at zero.
 */
package app.pelvivex.http.entity;

public class VodLocalSinger {
    public String actor_name;
    public int actor_no;
}
