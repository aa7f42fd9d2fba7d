package com.evrirex.contentcommon.view;

public class AnimatedImageSpan {
}
