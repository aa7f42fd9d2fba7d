package com.evrirex.parentsmeeting.module.browser.Utils;

/**
 * Page calls of the comment area: the native input box, notices and jumps.
 */
public interface CommentProviderListener {
    /** {"init":{"size":n}}: the page's comment limit. */
    void initApp(String jsonString);

    /** Opens the comment input ({"used":{"isVoice":1}} opens the voice input). */
    void keyboard(String jsonString);

    void notice(String message);

    /** {"url":"..."}: opens another browser page. */
    void jump(String data);
}
