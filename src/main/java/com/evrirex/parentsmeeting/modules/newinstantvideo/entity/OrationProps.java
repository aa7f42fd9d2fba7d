package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

// @gen
public class OrationProps {
}
