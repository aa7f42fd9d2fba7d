/*
 * Lets a caller ask a page whether it is currently resumed.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

public interface ActivityStatic {

    boolean isResume();
}
