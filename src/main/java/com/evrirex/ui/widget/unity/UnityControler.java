package com.evrirex.ui.widget.unity;

public class UnityControler {
}
