// Stand-in for a GameFeat icon ad: one plain solid square.
package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

public class GameFeatIconView extends View {
    private GameFeatAppController loader;

    public GameFeatIconView(Context context) {
        super(context);
        // Fixed orange fill; the real view shows an ad icon.
        setBackgroundColor(Color.rgb(230, 120, 0));
    }

    public void addLoader(GameFeatAppController controller) {
        loader = controller;
    }

    public GameFeatAppController getLoader() {
        return loader;
    }
}
