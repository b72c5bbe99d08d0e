package zxing.android;

/**
 * Enum representing the source of the Intent received
 */

public enum IntentSource {

  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE

}
