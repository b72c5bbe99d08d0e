/*
 * Holds seven integer right flags, each starting at 0 until a caller sets another value.
 */
package app.pelvivex.http.entity;

public class ClerkZW {
    public int ZW_Right_QueryRoom = 0;              // 查询桌台
    public int ZW_Right_ZhiTaiRoom = 0;             // 指台
    public int ZW_Right_SetOkRoom = 0;              // 审核
    public int ZW_Right_CheckIn = 0;                // 入住
    public int ZW_Right_InputFolio = 0;             // 输单
    public int ZW_Right_Free = 0;                   // 免单
    public int ZW_Free_DaiTaRen = 0;                // 代开台
}
