package com.evrirex.parentsmeeting.widget.imagepreview;

public class ImagePreviewActivity {
}
