package com.evrirex.parentsmeeting.share.business.login;

public class LoginProcessFinishEvent {
}
