/*
 * Robolectric tests that start AppActivity from the package's launcher intent and drive it through
 * its lifecycle, checking ads, analytics, Play Games calls and how failed connections are handled.
 * The stubs log to tags such as Games, AdView and InterstitialAd, so most assertions read
 * ShadowLog by tag. Connection state is checked through unlockAchievements, whose result shows
 * whether the client was connected. Stopping the controller disconnects the client, and starting
 * it reconnects unless a resolution or an error dialog is pending. Setup already writes log lines,
 * so tests clear ShadowLog before the calls whose logs they count.
 */
package com.raltenex.bulldog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void launchFromLauncherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry names another class, so every test runs the
        // activity that the launcher starts.
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so each test begins with the
        // client connected and the ads attached.
        controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        activity = controller.get();
    }

    /**
     * Returns the messages logged under the tag, in the order they were logged; they pile up
     * within a test until ShadowLog.clear().
     */
    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Looks only at direct children of the content frame, so it counts views the activity adds
     * straight to the content view and misses nested ones.
     */
    private <T extends View> List<T> views(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                found.add(type.cast(content.getChildAt(i)));
            }
        }
        return found;
    }

    /** unlockAchievements sends a request only through a connected client. */
    private boolean connected() {
        return activity.unlockAchievements(5);
    }

    /**
     * Gives ConnectionResult a non-null resolution, so its hasResolution() is true and the
     * resolution path is taken.
     */
    private PendingIntent resolution() {
        return PendingIntent.getActivity(activity, 0, new Intent("resolve"), PendingIntent.FLAG_IMMUTABLE);
    }

    @Test
    public void startRunsTheServicesAndTheLifecycleEndsThem() {
        assertSame(activity, AppActivity.getInstance());
        assertEquals(1, views(AdView.class).size());
        assertEquals(1, views(GameFeatIconView.class).size());
        // The stub logs the simple class name of the context it is given, so this shows the
        // activity passed itself rather than the Application.
        assertTrue(logs("TalkingDataGA").contains("onResume AppActivity"));
        // The stub logs the three flags in argument order, so this pins the call to false, true,
        // false.
        assertTrue(logs("GameFeat").contains("activateGF false true false"));
        assertTrue(logs("Fabric").contains("with Crashlytics"));
        assertTrue(connected());

        controller.pause().stop();
        assertFalse(connected());
        controller.destroy();
        // Only AdView.destroy() logs this message, so this shows that destroying the activity
        // reached the banner.
        assertTrue(logs("AdView").contains("destroy"));
    }

    @Test
    public void exitHintAndExit() {
        activity.showExitHint();
        assertEquals(activity.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        activity.exit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unlockAchievementsSendsTheLevelsIdOnlyWhileConnected() {
        // levels[i] pairs with ids[i]: for example, level 20 must log exactly one line, "unlock "
        // followed by the achievement_20_times string.
        int[] levels = {5, 10, 20, 40, 80};
        int[] ids = {R.string.achievement_5_times, R.string.achievement_10_times,
                R.string.achievement_20_times, R.string.achievement_40_times, R.string.achievement_80_times};
        for (int i = 0; i < levels.length; i++) {
            ShadowLog.clear();
            assertTrue(activity.unlockAchievements(levels[i]));
            assertEquals(List.of("unlock " + activity.getString(ids[i])), logs("Games"));
        }
        controller.pause().stop();
        ShadowLog.clear();
        // After stop the call returns false and logs nothing, so the connection check runs before
        // any unlock request.
        assertFalse(activity.unlockAchievements(5));
        assertTrue(logs("Games").isEmpty());
    }

    @Test
    public void reportScoreSubmitsOnlyWhileConnected() {
        ShadowLog.clear();
        activity.reportScore(1234);
        // The stub prints the leaderboard ID and then the score, so 1234 must arrive unchanged.
        assertEquals(List.of("submitScore " + activity.getString(R.string.leaderboard_score) + " 1234"), logs("Games"));
        controller.pause().stop();
        ShadowLog.clear();
        activity.reportScore(1234);
        assertTrue(logs("Games").isEmpty());
    }

    @Test
    public void showRankingOpensTheLeaderboardOrHints() {
        activity.showRanking();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is also the code of the resolution request checked below.
        assertEquals(1, started.requestCode);
        assertEquals(activity.getString(R.string.leaderboard_score),
                started.intent.getStringExtra(Games.Leaderboards.EXTRA_LEADERBOARD_ID));

        controller.pause().stop();
        activity.showRanking();
        // With the client disconnected, a toast is shown and no activity is started.
        assertEquals(activity.getString(R.string.hint_gs_not_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resolutionStartsOnceAndItsResultDecidesTheReconnect() {
        controller.pause().stop();
        // Error code 4 with a resolution, while stopped: the first failure starts the resolution
        // request.
        activity.onConnectionFailed(new ConnectionResult(4, resolution()));
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1, request.requestCode);
        // A second failure while a resolution is pending starts no new request, so the last
        // request is still the same object.
        activity.onConnectionFailed(new ConnectionResult(4, resolution()));
        assertSame(request, shadowOf(activity).getLastIntentSenderRequest());
        // start() does not connect while a resolution is pending.
        controller.start();
        assertFalse(connected());

        // A cancelled result ends the pending state without connecting; the next start() connects.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertFalse(connected());
        controller.stop().start();
        assertTrue(connected());

        controller.stop();
        activity.onConnectionFailed(new ConnectionResult(4, resolution()));
        // RESULT_OK connects at once, even though the controller is stopped.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(connected());
    }

    @Test
    public void resolutionThatCannotStartReconnects() {
        controller.pause().stop();
        // Makes startIntentSenderForResult throw SendIntentException, which the stub's
        // startResolutionForResult passes on.
        shadowOf(activity).setThrowIntentSenderException(true);
        activity.onConnectionFailed(new ConnectionResult(4, resolution()));
        // A resolution that cannot start leaves nothing pending, and the client connects at once.
        assertTrue(connected());
    }

    @Test
    public void errorWithoutResolutionShowsOneDialogUntilDismissed() {
        // Code 9 has no resolution, so an error dialog fragment tagged gs_error_dialog is added;
        // idle() runs the posted fragment work so the dialog shows.
        activity.onConnectionFailed(new ConnectionResult(9, null));
        shadowOf(activity.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("gs_error_dialog"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A repeated failure while the dialog is up adds no second dialog.
        activity.onConnectionFailed(new ConnectionResult(9, null));
        shadowOf(activity.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // A full stop and start while the dialog is shown still does not connect.
        controller.pause().stop().start();
        assertFalse(connected());

        // Dismissing the dialog ends the pending state, so the next start() connects.
        dialog.dismiss();
        shadowOf(activity.getMainLooper()).idle();
        controller.stop().start();
        assertTrue(connected());
    }

    @Test
    public void resolvingFlagSurvivesRecreationWithTheDialogShown() {
        activity.onConnectionFailed(new ConnectionResult(9, null));
        shadowOf(activity.getMainLooper()).idle();
        // recreate() builds a new AppActivity from saved state; it still does not connect, so the
        // pending flag was saved and restored, and getInstance() now returns the new instance.
        activity = controller.recreate().get();
        shadowOf(activity.getMainLooper()).idle();
        assertSame(activity, AppActivity.getInstance());
        assertFalse(connected());
    }

    @Test
    public void bannerShowsOnceAtBottomCentreAndHides() {
        List<AdView> banners = views(AdView.class);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banners.get(0).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        // Calling showBanner while the banner is shown adds no second AdView.
        activity.showBanner();
        assertEquals(banners, views(AdView.class));
        ShadowLog.clear();
        // The activity's pause and resume reach the banner in that order.
        controller.pause().resume();
        assertEquals(List.of("pause", "resume"), logs("AdView"));

        // Once hidden, the banner is removed from the content frame and lifecycle calls no longer
        // reach it.
        activity.hideBanner();
        assertTrue(views(AdView.class).isEmpty());
        ShadowLog.clear();
        controller.pause().resume();
        assertTrue(logs("AdView").isEmpty());
    }

    @Test
    public void showInterstitialShowsTheLoadedAdAndLoadsTheNext() {
        ShadowLog.clear();
        activity.showInterstitial();
        // Setup's first load was cleared above, so loadAd here is the next ad, requested after
        // show().
        assertEquals(List.of("show", "loadAd"), logs("InterstitialAd"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void iconAdIsA60DpSquareAtTopStart() throws InterruptedException {
        GameFeatIconView icon = views(GameFeatIconView.class).get(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(120, params.width);
        assertEquals(120, params.height);
        assertEquals(Gravity.TOP | Gravity.START, params.gravity);
        // The icon is tied to the activity's own gfAppController through addLoader.
        assertSame(activity.gfAppController, icon.getLoader());

        // The game may call it from its render thread.
        Thread render = new Thread(activity::showIconAd);
        render.start();
        render.join();
        // The icon appears only once the main looper runs, so a call from another thread posts its
        // work there; afterwards a second icon sits beside the one from setup.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, views(GameFeatIconView.class).size());
    }
}
