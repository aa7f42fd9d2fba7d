package com.evrirex.parentsmeeting.modules.livevideo.activity;

import com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoFragmentBase;

/**
 * The plain live page, used when the room's own page cannot be created: it shows the page layout
 * given in the arguments ("layout") and leaves with the back key.
 */
public class LiveVideoFragment extends LiveVideoFragmentBase {

    @Override
    protected void loadView(int layout) {
        if (layout == 0 && getArguments() != null) {
            layout = getArguments().getInt("layout", 0);
        }
        super.loadView(layout);
    }
}
