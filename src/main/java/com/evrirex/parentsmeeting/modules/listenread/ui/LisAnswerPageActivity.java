package com.evrirex.parentsmeeting.modules.listenread.ui;

public class LisAnswerPageActivity {
}
