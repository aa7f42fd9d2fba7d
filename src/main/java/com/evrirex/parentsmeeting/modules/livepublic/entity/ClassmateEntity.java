package com.evrirex.parentsmeeting.modules.livepublic.entity;

public class ClassmateEntity {
}
