package com.evrirex.ui.widget;

public class RatingBar {
}
