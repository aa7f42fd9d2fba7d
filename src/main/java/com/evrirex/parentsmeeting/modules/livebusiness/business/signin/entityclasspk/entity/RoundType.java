package com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclasspk.entity;

public class RoundType {
    public static int RoundTypeSign;
}
