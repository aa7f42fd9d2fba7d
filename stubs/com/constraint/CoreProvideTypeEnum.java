// Stand-in for CoreProvideTypeEnum: the SingSound speech engine's constants (not served).
package com.constraint;

/** Where evaluation runs. */
public enum CoreProvideTypeEnum {
    CLOUD, NATIVE, AUTO
}
