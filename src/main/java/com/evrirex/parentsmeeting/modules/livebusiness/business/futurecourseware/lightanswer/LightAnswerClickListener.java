/*
 * Callback receiving a clicked option's position and its String value.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer;

public interface LightAnswerClickListener {
    void onClick(int optionPosition, String option);
}
