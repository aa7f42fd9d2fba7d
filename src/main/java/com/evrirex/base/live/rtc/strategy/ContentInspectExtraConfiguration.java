/*
 * Holds the inspection arguments and modes as final references, set once in the constructor.
 */
package com.evrirex.base.live.rtc.strategy;

import com.eaydu.omni.RTCEngine;

/**
 * Extra arguments (JSON text) and modes of content inspection.
 */
public class ContentInspectExtraConfiguration {
    private final String arguments;
    private final RTCEngine.InspectMode[] modes;

    public ContentInspectExtraConfiguration(String arguments, RTCEngine.InspectMode[] modes) {
        this.arguments = arguments;
        // The array is stored and returned as the same reference, so later changes to it by a
        // caller show through getModes.
        this.modes = modes;
    }

    public String getArguments() {
        return arguments;
    }

    public RTCEngine.InspectMode[] getModes() {
        return modes;
    }
}
