package com.evrirex.parentsmeeting.module.fusionlogin.widget.phoneinput;

/**
 * Formats and checks the phone number of one region (spaces at the region's split points).
 */
public interface PhoneInputFilter {

    /**
     * Returns the formatted text for the typed content and updates the valid flag.
     */
    String onFilter(String content);

    /**
     * Whether the last filtered text is a complete number.
     */
    boolean isValid();

    /**
     * Whether the given formatted text is a complete number.
     */
    boolean isValid(String text);

    /**
     * 区号, e.g. "86".
     */
    String getPhonePrefix();
}
