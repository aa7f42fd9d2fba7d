package com.evrirex.parentsmeeting.modules.contentcenter.template;

/**
 * Decides whether a template section is kept while parsing: a result of zero or less drops it.
 */
public interface ParseFilter {

    int accept(int templateId);
}
