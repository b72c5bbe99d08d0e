/*
 * Request codes for the permission and QR-scan results, and the intent extra key that carries the
 * scanned text.
 */
package app.pelvivex.utils;

public class Constant {
    //相机权限
    public static final int REQ_PERM_CAMERA = 11003;
    //读写权限
    public static final int REQ_PERM_EXTERNAL_STORAGE = 11004;

    // 扫描二维码
    public static final int REQ_QR_CODE = 11002;

    // 存放扫描返回的数据
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";
}
