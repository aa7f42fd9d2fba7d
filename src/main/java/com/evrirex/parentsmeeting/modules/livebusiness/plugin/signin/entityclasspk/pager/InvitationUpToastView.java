/*
 * Shows the class PK toast: it supplies its layout and fills two text views, the message line and
 * the energy number.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.pager;

import android.content.Context;
import android.widget.TextView;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * The class PK's toast: who came online on an invitation, and the class energy it brought.
 */
public class InvitationUpToastView extends BaseLivePluginView {

    @Override
    public int getLayoutId() {
        // setMsg and setEnergy find their text views by id, so tvStudentShow and tvEnergy must
        // exist in this layout.
        return R.layout.live_business_entitiyclasspk_toast_layout;
    }

    public InvitationUpToastView(Context context) {
        super(context);
    }

    /**
     * Sets the message line as given, with no formatting.
     */
    public void setMsg(String msg) {
        ((TextView) findViewById(R.id.tvStudentShow)).setText(msg);
    }

    /**
     * String.valueOf is needed: an int passed straight to setText is read as a string resource id,
     * not as the number, e.g. 30 would look up resource 30.
     */
    public void setEnergy(int energy) {
        ((TextView) findViewById(R.id.tvEnergy)).setText(String.valueOf(energy));
    }
}
