/*
 * Carries no data; only its type signals the change.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event;

public class UpdateEnergyEnableEvent {
}
