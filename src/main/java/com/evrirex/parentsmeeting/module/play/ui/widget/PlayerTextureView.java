package com.evrirex.parentsmeeting.module.play.ui.widget;

public class PlayerTextureView {
}
