/*
 * Holds a group name and an image string, both starting empty.
 */
package app.pelvivex.http.entity;

/**
 * 本地歌库歌手分组 用到了类
 */

public class VodGroup {
    public String name = "";
    public String image = "";
}
