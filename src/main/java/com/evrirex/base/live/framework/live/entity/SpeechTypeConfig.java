package com.evrirex.base.live.framework.live.entity;

public class SpeechTypeConfig {
}
