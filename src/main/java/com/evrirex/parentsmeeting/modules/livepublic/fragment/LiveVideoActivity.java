package com.evrirex.parentsmeeting.modules.livepublic.fragment;

/**
 * The base of the public (light and lecture) live rooms: the live activity of the live video
 * module, hosting the room's page and passing it the back and key presses.
 */
public class LiveVideoActivity extends com.evrirex.parentsmeeting.modules.livevideo.fragment.LiveVideoActivity {
}
