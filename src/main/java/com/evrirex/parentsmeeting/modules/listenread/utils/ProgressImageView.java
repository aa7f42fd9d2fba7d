package com.evrirex.parentsmeeting.modules.listenread.utils;

public class ProgressImageView {
}
