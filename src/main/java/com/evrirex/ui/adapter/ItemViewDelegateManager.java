package com.evrirex.ui.adapter;

public class ItemViewDelegateManager {
}
