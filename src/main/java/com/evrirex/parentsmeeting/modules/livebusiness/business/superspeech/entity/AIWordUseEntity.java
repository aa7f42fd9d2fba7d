/*
 * An empty type with no fields or methods, so instances carry no data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.entity;

public class AIWordUseEntity {
}
