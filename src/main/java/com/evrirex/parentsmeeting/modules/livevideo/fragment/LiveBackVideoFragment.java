package com.evrirex.parentsmeeting.modules.livevideo.fragment;

/**
 * The plain playback page, used when the playback's own page cannot be created: it plays the
 * video of the activity's intent with the player and controls of {@link LiveBackVideoFragmentBase}.
 */
public class LiveBackVideoFragment extends LiveBackVideoFragmentBase {
}
