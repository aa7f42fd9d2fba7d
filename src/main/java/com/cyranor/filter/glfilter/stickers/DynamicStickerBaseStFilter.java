/*
 * GL filter base that keeps the sticker data, ear-part settings and a list of sticker loaders for
 * subclasses to fill and use.
 */
package com.cyranor.filter.glfilter.stickers;

import android.content.Context;

import com.cyranor.filter.glfilter.base.GLImageAudioFilter;
import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.filter.glfilter.stickers.bean.ShangTangSticker;

import java.util.ArrayList;
import java.util.List;

public class DynamicStickerBaseStFilter extends GLImageAudioFilter {


    /**
     * Starts empty; nothing here adds loaders, so subclasses must fill it.
     */
    protected List<DynamicStickerStLoader> mStickerLoaderList;

    // 贴纸数据
    protected ShangTangSticker mDynamicSticker;
    FaceMode.PartsDTO.EarsDTO earsDTO;

    /**
     * Shaders go straight to the parent; sticker and ear data are stored as given, without null
     * checks.
     */
    public DynamicStickerBaseStFilter(Context context, ShangTangSticker dynamicSticker, FaceMode.PartsDTO.EarsDTO earsDTO, String vertexShader, String fragmentShader) {
        super(context, vertexShader, fragmentShader);
        mDynamicSticker = dynamicSticker;
        this.earsDTO = earsDTO;
        mStickerLoaderList = new ArrayList<>();
    }

}
