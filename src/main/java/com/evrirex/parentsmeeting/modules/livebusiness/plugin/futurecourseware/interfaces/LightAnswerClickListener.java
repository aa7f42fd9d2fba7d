/*
 * A click callback that carries the chosen position and its option string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

/**
 * LightAnswerClickListener
 */
public interface LightAnswerClickListener {

    void onClick(int position, String option);
}
