package com.evrirex.parentsmeeting.modules.livepublic.business;

public class LiveStateManager {
}
