package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;

/**
 * Default layout sizes of the self-question answer view: the result pages laid over it use the
 * view's default sizes.
 */
public class SelfQuestionAnswerViewConfig {

    public static ViewSizeEntity getDefaultSelfQuestionSize() {
        return new ViewSizeEntity();
    }
}
