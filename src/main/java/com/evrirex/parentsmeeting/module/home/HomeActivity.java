package com.evrirex.parentsmeeting.module.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the home on a tab; MainEnter calls these by reflection with a HomeV2Activity TAB_TAG_*
 * value.
 */
public class HomeActivity {

    /** Opens the home on the tab, bringing a home that is open to the front. */
    public static void openHomeActivity(Context context, String tabTip) {
        Intent intent = homeIntent(context, tabTip);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the home on the tab as the only screen of a new task, and gives the intent used. */
    public static Intent openNewTaskHomeActivity(Context context, String tabTip) {
        Intent intent = homeIntent(context, tabTip);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        return intent;
    }

    private static Intent homeIntent(Context context, String tabTip) {
        Intent intent = new Intent(context, HomeV2Activity.class);
        intent.putExtra("tabTip", tabTip);
        return intent;
    }
}
