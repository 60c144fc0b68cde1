/*
 * Holds the app and ad unit IDs that AppActivity passes to TalkingData and AdMob during onCreate.
 */
package com.raltenex.bulldog;

public class CommonAndroid {
    public static final String TALKING_DATA_APP_ID = "YOUR_TALKING_DATA_APP_ID";
    public static final String TALKING_DATA_CHANNEL_ID = "google";

    public static final String ADMOB_UNIT_ID_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID"; // Picture banner
    public static final String ADMOB_UNIT_ID_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"; // Full screen
}
