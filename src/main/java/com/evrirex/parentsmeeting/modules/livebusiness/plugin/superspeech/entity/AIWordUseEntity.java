package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

/**
 * AIWordUseEntity
 */
public class AIWordUseEntity {
}
