package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/** Asked to destroy the question plugin once its pager closed by itself. */
public interface QuestionDestroySelfListener {
    void destroySelf();
}
