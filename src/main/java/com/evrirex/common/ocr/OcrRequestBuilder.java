/*
 * Packs OCR request parameters into a JSON object, frames it between two marker lines, and hands
 * the text to an OcrRequestPoster that sends it on a pool thread. execute returns the poster at
 * once, and the outcome arrives later through the listener.
 */
package com.evrirex.common.ocr;

import org.json.JSONObject;

public class OcrRequestBuilder {

    static final String SID = "evrirex_ai_ocr_assistant";

    private String standAns;

    private String token;

    private int problemKind;

    private int viewW;

    private int viewH;

    private String movePixels;

    public OcrRequestBuilder(String standAns, String token, int problemKind,
                             int viewW, int viewH, String movePixels) {
        this.standAns = standAns;
        this.token = token;
        this.problemKind = problemKind;
        this.viewW = viewW;
        this.viewH = viewH;
        this.movePixels = movePixels;
    }

    /**
     * A failing put is only logged, so the body is still built and sent with whichever keys were
     * added.
     */
    public OcrRequestPoster execute(OcrRequestListener listener) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", SID);

            jsonObject.put("standAns", standAns);
            jsonObject.put("token", token);
            jsonObject.put("problemKind", problemKind);

            jsonObject.put("viewW", viewW);
            jsonObject.put("viewH", viewH);

            jsonObject.put("movePixels", movePixels);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //合成字符串
        String sb = "\r\n" + "--PP**OCR**LIB_a" + "\r\n" +
                jsonObject.toString() + "\r\n" +
                "--PP**OCR**LIB_b" + "\r\n";

        // The finished body reads CRLF, the _a marker, CRLF, the JSON text, CRLF, the _b marker,
        // CRLF.
        OcrRequestPoster ocrRequestPoster = new OcrRequestPoster(sb, listener);
        ocrRequestPoster.runOnThread();

        return ocrRequestPoster;
    }
}
