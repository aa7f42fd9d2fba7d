package com.evrirex.parentsmeeting.share.business.practice.entity;

public class StuAnswer {
}
