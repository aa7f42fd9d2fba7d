package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin.entityclasspk.utils;

/**
 * The kinds of rounds of a class PK; the sign-in ranking asks for the sign-in round.
 */
public class RoundType {
    /** The sign-in round, the first of a class PK. */
    public static final int RoundTypeSign = 1;
}
