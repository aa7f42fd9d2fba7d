package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// manual
/** The answers to one material (passage) of a paper. */
public class StuAnswerMaterial implements Serializable {
    public String materialId;
    public List<QuestionInfo> questionInfo = new ArrayList<>();
}
