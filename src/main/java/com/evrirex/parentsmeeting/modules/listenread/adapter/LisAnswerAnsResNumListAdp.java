package com.evrirex.parentsmeeting.modules.listenread.adapter;

public class LisAnswerAnsResNumListAdp {
}
