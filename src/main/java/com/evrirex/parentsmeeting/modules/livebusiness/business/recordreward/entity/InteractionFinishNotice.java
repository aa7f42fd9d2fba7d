/*
 * Carries one int value; the no-argument constructor leaves it at 0.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity;

public class InteractionFinishNotice {
    public int value;

    public InteractionFinishNotice() {
    }

    public InteractionFinishNotice(int value) {
        this.value = value;
    }
}
