package com.evrirex.parentsmeeting.widget;

public class LiveNetCheckTip {
}
