// Stand-in for the Tencent XG push SDK (not the real SDK): the result of a tapped push
// notification, carrying the notification's custom content (a JSON string).
package com.tencent.android.tpush;

/**
 * A tapped push notification.
 */
public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    /** The notification's custom content; null or "" when it has none. */
    public String getCustomContent() {
        return customContent;
    }
}
