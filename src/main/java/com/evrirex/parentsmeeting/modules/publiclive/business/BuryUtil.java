package com.evrirex.parentsmeeting.modules.publiclive.business;

public class BuryUtil {
}
