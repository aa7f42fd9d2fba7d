package com.evrirex.parentsmeeting.modules.groupclass.business.answerresult;

public class AnswerResultPager {
}
