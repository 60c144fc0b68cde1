// Stand-in for Play Games: achievements and scores are logged, not sent.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
    public static final String API = "Games.API";
    public static final String SCOPE_GAMES = "games";

    public static class Achievements {
        public static void unlock(GoogleApiClient client, String id) {
            Log.i("Games", "unlock " + id);
        }
    }

    public static class Leaderboards {
        public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Log.i("Games", "submitScore " + leaderboardId + " " + score);
        }

        /**
         * Returns an intent that only carries the ID as an extra; Play Games returns one that
         * opens its leaderboard screen.
         */
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("games.SHOW_LEADERBOARD").putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }
    }
}
