package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

/**
 * An NB experiment page: the address it shows, loaded again on refresh.
 */
public interface INbExperimentView {

    String getUrl();

    void reloadUrl();
}
