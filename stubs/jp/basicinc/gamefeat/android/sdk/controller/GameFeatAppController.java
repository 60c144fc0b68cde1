// Stand-in for GameFeat's ad controller: logs what it is given.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;
import android.util.Log;

public class GameFeatAppController {
    private static final String TAG = "GameFeat";

    public void init(Context context) {
        Log.i(TAG, "init " + context.getClass().getSimpleName());
    }

    public void setRefreshInterval(int seconds) {
        Log.i(TAG, "setRefreshInterval " + seconds);
    }

    public void setIconTextDisplay(boolean display) {
        Log.i(TAG, "setIconTextDisplay " + display);
    }

    public void activateGF(Context context, boolean a, boolean b, boolean c) {
        Log.i(TAG, "activateGF " + a + " " + b + " " + c);
    }

    /**
     * Only logs here, whereas the real controller fetches and displays icon ads.
     */
    public void startIconAd() {
        Log.i(TAG, "startIconAd");
    }

    public void stopIconAd() {
        Log.i(TAG, "stopIconAd");
    }
}
