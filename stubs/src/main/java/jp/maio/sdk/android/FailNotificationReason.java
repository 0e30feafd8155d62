// Stand-in for the maio ad SDK's failure reasons (an ad service, not rebuilt).
package jp.maio.sdk.android;

public enum FailNotificationReason {
    RESPONSE,
    AD_STOCK_OUT
}
