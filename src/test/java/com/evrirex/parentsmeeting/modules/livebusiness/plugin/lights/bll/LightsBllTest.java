package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.lights.LightsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The fan light boards of the room's module and the pictures downloaded for them. */
@RunWith(RobolectricTestRunner.class)
public class LightsBllTest {

    /** The level-0 board's picture, downloaded where the driver puts back images, is its icon. */
    @Test
    public void levelZeroBoardTakesItsDownloadedBackImage() throws Exception {
        LightsBll lights = new LightsBll("{\"isOpen\":\"1\",\"lightboardIconBaseUrl\":\"http://127.0.0.1/\","
                + "\"lightboardLevel\":\"[{\\\"lightboardLevel\\\":0,\\\"md5\\\":\\\"back0\\\",\\\"icon\\\":\\\"b.png\\\"}]\"}");
        File back = new File(DownloadFiler.getLightsBackDownloaded("back0"));
        assertTrue(back.exists() || back.createNewFile());
        LightsConfig board = lights.getLightsConfigAndPath().get(0);
        assertEquals(back.getAbsolutePath(), board.getIconPath());
    }
}
