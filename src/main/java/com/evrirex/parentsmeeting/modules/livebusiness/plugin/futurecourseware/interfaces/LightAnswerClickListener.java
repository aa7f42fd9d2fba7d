package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces;

/**
 * LightAnswerClickListener
 */
public interface LightAnswerClickListener {

    void onClick(int arg0, java.lang.String arg1);
}
