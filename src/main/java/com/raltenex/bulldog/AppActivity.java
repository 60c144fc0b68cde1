/*
 * Hosts the Cocos2d-x game and adds TalkingData analytics, Google Play Games, AdMob banner and
 * interstitial ads, GameFeat icon ads and Crashlytics, all started in onCreate. The lifecycle
 * callbacks forward resume and pause to analytics and the ad views, connect the Games client on
 * start and disconnect it on stop. A failed connection either launches a resolution activity or
 * shows an error dialog. mResolvingError blocks new connects until onActivityResult or the
 * dialog's dismissal clears it, and it survives re-creation through the saved bundle. The public
 * methods that post UI work do so with runOnUiThread, and the Games calls first check that the
 * client is connected.
 */
package com.raltenex.bulldog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.tendcloud.tenddata.TalkingDataGA;

import io.fabric.sdk.android.Fabric;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static String TAG = "AppActivity";

    /**
     * Shared by the resolution activity, the error dialog's resolution and the leaderboard screen,
     * so onActivityResult handles all of them in one branch.
     */
    private static final int REQ_RESOLVE_GS_ERROR = 1;
    /**
     * Bundle key that onSaveInstanceState writes and onCreate reads back.
     */
    private static final String STATE_RESOLVING_ERROR = "resolving_error";
    /**
     * Argument key that carries the ConnectionResult error code from showErrorDialog into
     * ErrorDialogFragment.
     */
    private static final String KEY_GS_ERROR = "gs_error";
    private static final String TAG_GS_ERROR_DIALOG = "gs_error_dialog";

    /**
     * Built in onCreate, connected in onStart unless a resolution is pending, and disconnected in
     * onStop.
     */
    private GoogleApiClient mGoogleApiClient;
    // Bool to track whether the app is already resolving an error
    private boolean mResolvingError = false;

    /**
     * Null until showBanner's runnable runs and again after hideBanner, which is why the lifecycle
     * methods null-check it.
     */
    private AdView adBanner;
    private FrameLayout rootLayout;
    /**
     * Read and written only inside UI-thread runnables, so repeated show or hide calls neither
     * stack banners nor remove a missing one.
     */
    private boolean isShowingBanner;
    /**
     * Created once by the first loadInterstitial and reused for every later load.
     */
    private InterstitialAd adInterstitial;

    public static AppActivity instance; // used for singleton helper

    // for singleton
    public static Object getInstance() {
        // Typed as Object, so callers must cast it; it is null until the first onCreate and is
        // never cleared afterwards.
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before showBanner, whose runnable builds the AdView from this static
        // field.
        instance = this; // for singleton

        TalkingDataGA.init(this, CommonAndroid.TALKING_DATA_APP_ID, CommonAndroid.TALKING_DATA_CHANNEL_ID);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // On first launch the bundle is null and the flag is false. After re-creation, a pending
        // resolution keeps onStart from calling connect.
        mResolvingError = savedInstanceState != null
                && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);

        // Create AdMob banner view
        isShowingBanner = false;
        // Both the banner and the icon view are added to this frame and placed there by gravity.
        rootLayout = findViewById(android.R.id.content);
        showBanner();
        loadInterstitial();

        // Activate GameFeat, Must be called in initialization
        gfAppController = new GameFeatAppController();
        // onStart and onResume dereference gfAppController, so it has to exist before they run.
        gfAppController.init(this);
        // Set the time between advertisement changes
        gfAppController.setRefreshInterval(60);
        // Disable the text display
        gfAppController.setIconTextDisplay(false);
        // Show icon creation
        showIconAd();

        // Crashlytics
        Fabric.with(this, new Crashlytics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataGA.onResume(this);
        if (adBanner != null){
            adBanner.resume();
        }
        gfAppController.startIconAd();
    }

    @Override
    protected void onPause() {
        TalkingDataGA.onPause(this);
        if (adBanner != null){
            adBanner.pause();
        }
        gfAppController.stopIconAd();
        // The SDKs are paused first, and only then does the activity pause itself.
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // While a resolution is outstanding no connect is made here. After a successful
        // resolution, onActivityResult reconnects.
        if (!mResolvingError) {
            mGoogleApiClient.connect();
        }
        // Must be called to activate AppController
        gfAppController.activateGF(this, false, true, false);
    }

    @Override
    protected void onStop() {
        // Disconnects with no condition, and the next onStart reconnects.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (adBanner != null){
            adBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with this code clears the flag, even a cancel. Only RESULT_OK reconnects at
        // once; otherwise the client waits for the next onStart.
        if (requestCode == REQ_RESOLVE_GS_ERROR) {
            mResolvingError = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mGoogleApiClient.isConnecting() &&
                        !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    /**
     * Nothing is done on connect, because each Games call checks isClientConnected when it is
     * made.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Called whenever the API client fails to connect.
        if (mResolvingError) {
            // Already attempting to resolve an error.
            return;
        }

        // A resolvable failure opens a Play Services activity, and its outcome comes back to
        // onActivityResult.
        if (result.hasResolution()) {
            try {
                mResolvingError = true;
                result.startResolutionForResult(this, REQ_RESOLVE_GS_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                mGoogleApiClient.connect();
            }
        } else {
            // With no resolution the flag stays set until the dialog is dismissed and
            // onDialogDismissed clears it.
            mResolvingError = true;
            showErrorDialog(result.getErrorCode());
        }
    }

    private boolean isClientConnected() {
        // The null check covers calls that arrive before onCreate has built the client.
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /* Creates a dialog for an error message */
    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        args.putInt(KEY_GS_ERROR, errorCode);
        // Passing the code as arguments lets the framework rebuild the dialog after re-creation.
        dialogFragment.setArguments(args);
        dialogFragment.show(getFragmentManager(), TAG_GS_ERROR_DIALOG);
    }

    /* Called from ErrorDialogFragment when the dialog is dismissed. */
    public void onDialogDismissed() {
        // Clearing the flag lets the next onStart connect again.
        mResolvingError = false;
    }

    /* A fragment to display an error dialog */
    public static class ErrorDialogFragment extends DialogFragment {

        /**
         * The framework re-instantiates fragments through a public no-argument constructor.
         */
        public ErrorDialogFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt(KEY_GS_ERROR);
            // Because the request code is passed here, a resolution started from this dialog also
            // returns to onActivityResult.
            return GooglePlayServicesUtil.getErrorDialog(errorCode,
                    this.getActivity(), REQ_RESOLVE_GS_ERROR);
        }

        /**
         * This only works while the fragment is hosted by AppActivity. A dismissal that arrives after
         * re-creation has detached the fragment is skipped: the saved flag belongs to the new one.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (getActivity() != null) {
                ((AppActivity) getActivity()).onDialogDismissed();
            }
            super.onDismiss(dialog);
        }
    }

    /**
     * Returns true only when an unlock request was sent, which needs a connected client. Only
     * levels 5, 10, 20, 40 and 80 select an achievement string; other levels send nothing.
     */
    public boolean unlockAchievements(int level) {
        boolean result = false;
        if (isClientConnected()) {
            String achievementId = "";
            // Example: with the client connected, level 20 picks achievement_20_times, sends the
            // unlock and returns true. Level 7 hits default and returns false without sending
            // anything.
            switch (level) {
                case 5:
                    achievementId = getResources().getString(R.string.achievement_5_times);
                    break;
                case 10:
                    achievementId = getResources().getString(R.string.achievement_10_times);
                    break;
                case 20:
                    achievementId = getResources().getString(R.string.achievement_20_times);
                    break;
                case 40:
                    achievementId = getResources().getString(R.string.achievement_40_times);
                    break;
                case 80:
                    achievementId = getResources().getString(R.string.achievement_80_times);
                    break;
                default:
                    return result;
            }
            // The unlock is not awaited, so true means the request was sent, not that it was
            // confirmed.
            Games.Achievements.unlock(mGoogleApiClient, achievementId);
            result = true;
        }
        return result;
    }

    public void reportScore(int score) {
        if (isClientConnected()) {
            String leaderboard = getResources().getString(R.string.leaderboard_score);
            // The submission is not awaited, and nothing is sent while the client is disconnected.
            Games.Leaderboards.submitScore(mGoogleApiClient, leaderboard, score);
        }
    }

    public void showRanking() {
        if (isClientConnected()) {
            String leaderboard = getResources().getString(R.string.leaderboard_score);
            // The leaderboard shares REQ_RESOLVE_GS_ERROR, so returning from it also passes
            // through that branch of onActivityResult.
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboard), REQ_RESOLVE_GS_ERROR);
        } else {
            // A Toast is shown through the UI thread, which has the looper it needs.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppActivity.this, getResources().getString(R.string.hint_gs_not_available), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShowingBanner) {
                    // Uses the static instance as the view context, so onCreate must have set it.
                    adBanner = new AdView(instance);
                    adBanner.setAdUnitId(CommonAndroid.ADMOB_UNIT_ID_BANNER);
                    adBanner.setAdSize(AdSize.SMART_BANNER);

                    // WRAP_CONTENT with BOTTOM | CENTER_HORIZONTAL pins the banner to the bottom
                    // center of the content frame.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    adBanner.setLayoutParams(params);

                    rootLayout.addView(adBanner);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    adBanner.loadAd(adRequest);

                    // Set as soon as the load is requested, not when an ad arrives.
                    isShowingBanner = true;
                }
            }
        });
    }

    public void hideBanner() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowingBanner){
                    rootLayout.removeView(adBanner);
                    adBanner.destroy();
                    // Nulled so the lifecycle methods skip it. A later showBanner builds a fresh
                    // AdView.
                    adBanner = null;
                    isShowingBanner = false;
                }
            }
        });
    }

    private void loadInterstitial(){
        // The first call creates the ad and its listener. Later calls, from onAdClosed, skip this
        // and only request the next ad.
        if (adInterstitial == null){
            adInterstitial = new InterstitialAd(this);
            adInterstitial.setAdUnitId(CommonAndroid.ADMOB_UNIT_ID_INTERSTITIAL);
            adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    //Load the next interstitial.
                    loadInterstitial();
                }
            });
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adInterstitial.loadAd(adRequest);
    }

    public void showInterstitial() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no ad has finished loading, nothing is shown and nothing is queued.
                if (adInterstitial.isLoaded()) {
                    adInterstitial.show();
                }
            }
        });
    }

    // GamedFeat related
    GameFeatAppController gfAppController;

    public void showIconAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameFeatIconView gfIconView = new GameFeatIconView(AppActivity.this);
                int iconSize = 60;
                // Set the size of the icon(ex:60xp)
                int size = (int) (getResources().getDisplayMetrics().density * iconSize);
                // Set the coordinates and size of icon to be displaye
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.TOP|Gravity.START);
                gfIconView.setLayoutParams(params);
                rootLayout.addView(gfIconView);
                // Like the other show methods, this runs on the UI thread. Each call adds
                // another icon view.
                gfIconView.addLoader(gfAppController);
            }
        });
    }

    public void showExitHint() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.this, getResources().getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void exit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // finish is posted to the UI thread like the other game-called methods.
                AppActivity.this.finish();
            }
        });
    }
}
