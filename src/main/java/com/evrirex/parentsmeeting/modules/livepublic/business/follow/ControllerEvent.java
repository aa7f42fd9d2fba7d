package com.evrirex.parentsmeeting.modules.livepublic.business.follow;

public class ControllerEvent {
}
