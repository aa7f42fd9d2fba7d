package com.xw.common.entity;

public class ContextEntity {
}
