// Stand-in for OffLineSourceEnum: the SingSound speech engine's constants (not served).
package com.constraint;

/** Language resources of offline evaluation. */
public enum OffLineSourceEnum {
    SOURCE_EN, SOURCE_CH, SOURCE_BOTH
}
