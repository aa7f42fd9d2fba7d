package com.evrirex.ui.util;

public class SquareBracketUtil {
}
