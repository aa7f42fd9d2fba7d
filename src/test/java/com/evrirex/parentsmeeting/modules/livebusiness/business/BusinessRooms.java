package com.evrirex.parentsmeeting.modules.livebusiness.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessBackFragment;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBackBll;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.BigLiveBackVideoActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Opens the older rooms for the business tests and waits on what they show. */
public final class BusinessRooms {
    private BusinessRooms() {
    }

    /** Opens a playback as its intentTo does (the enter answer must be served). */
    public static ActivityController<BigLiveBackVideoActivity> openPlayback(String planId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putString("planId", planId);
        bundle.putInt("bizId", 3);
        bundle.putString("vStuCourseId", "66");
        bundle.putInt("liveType", 3);
        BigLiveBackVideoActivity.intentTo(caller, bundle, "studycenter", 1);
        return Robolectric.buildActivity(BigLiveBackVideoActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup();
    }

    /** The playback's business of the given type, once its page has created it, else null. */
    public static <T extends LiveBackBaseBll> T playbackBusiness(BigLiveBackVideoActivity room, Class<T> type)
            throws Exception {
        LiveBusinessBackFragment page = (LiveBusinessBackFragment) room.getFragmentManager().findFragmentByTag("liveVideo");
        if (page == null) {
            return null;
        }
        Field field = LiveBusinessBackFragment.class.getDeclaredField("liveBackBll");
        field.setAccessible(true);
        LiveBackBll liveBackBll = (LiveBackBll) field.get(page);
        if (liveBackBll == null) {
            return null;
        }
        for (LiveBackBaseBll bll : liveBackBll.getLiveBackBaseBlls()) {
            if (type.isInstance(bll)) {
                return type.cast(bll);
            }
        }
        return null;
    }

    /** Whether a shown text view under the view holds the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the check holds (at most 30 s). */
    public static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!check.done()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    public interface Check {
        boolean done() throws Exception;
    }
}
