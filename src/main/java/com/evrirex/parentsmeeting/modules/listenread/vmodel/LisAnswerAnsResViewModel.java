package com.evrirex.parentsmeeting.modules.listenread.vmodel;

public class LisAnswerAnsResViewModel {
}
