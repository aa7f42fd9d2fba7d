package com.xw.monitor.track;

import java.util.Map;

/**
 * Supplies a page's own fields for its enter and leave tracking events.
 */
public interface IPageViewParams {
    /** Fields of the page-enter event (a HashMap). */
    Map<String, String> enterParams();

    /** Fields of the page-leave event (a HashMap). */
    Map<String, String> leaveParams();
}
