// Stand-in for ITalAccQuickLogInApi: the maker's account SDK (not served). No account service is reachable: requests report failure and no user is ever logged in.
package com.garrora.user.fusion.manager;

import android.app.Activity;

import com.garrora.user.fusion.config.TalAccOpAuthLoginConfig;
import com.garrora.user.fusion.config.TalAccShareLoginConfig;
import com.garrora.user.fusion.listener.TalAccQuickLoginListener;

/** The one-tap login page. */
public interface ITalAccQuickLogInApi {
    void openQuickLoginManualClose(Activity activity, TalAccShareLoginConfig share, TalAccOpAuthLoginConfig config, TalAccQuickLoginListener listener);

    void quitQuickLogin();
}
