/*
 * Empty class with only the default constructor and no members.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

public class SoundWareStarView {
}
