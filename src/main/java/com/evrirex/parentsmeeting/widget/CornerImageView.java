package com.evrirex.parentsmeeting.widget;

public class CornerImageView {
}
