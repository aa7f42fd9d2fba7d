package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast;

import android.view.View;
import android.widget.RatingBar;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import org.json.JSONObject;

/**
 * The result toast of questions scored with stars (speech, oral courseware): the stars of the
 * "starLevel" (0..3, or from the score) above the gold and energy.
 */
public class GoldEnergyToastStarLevelView extends GoldEnergyToastView {
    protected RatingBar rbStar;

    public GoldEnergyToastStarLevelView(BaseLivePluginDriver driver, ILiveRoomProvider liveRoomProvider, int pluginId) {
        super(driver, liveRoomProvider, pluginId);
    }

    @Override
    public void initViews() {
        super.initViews();
        rbStar = findViewById(R.id.rb_livebusiness_gold_toast_star);
    }

    /** Stars from the result: starLevel, else from the score (0..100). */
    protected int getStarLevel(JSONObject result) {
        if (result.has("starLevel")) {
            return Math.max(0, Math.min(3, result.optInt("starLevel")));
        }
        int score = result.optInt("score", -1);
        if (score >= 0) {
            return score >= 90 ? 3 : score >= 60 ? 2 : score > 0 ? 1 : 0;
        }
        return rightIndex == RIGHT_ALL ? 3 : rightIndex == RIGHT_PART ? 2 : 1;
    }

    @Override
    protected void showResult(JSONObject result, boolean isFlyGold, boolean isEnglish) {
        super.showResult(result, isFlyGold, isEnglish);
        if (rbStar != null) {
            rbStar.setVisibility(View.VISIBLE);
            rbStar.setNumStars(3);
            rbStar.setRating(getStarLevel(result));
        }
    }
}
