package com.evrirex.common.ocr;

/**
 * The parsed answer of the OCR service.
 */
public class OcrRequestResult {

    /** Service status code. */
    private final int status;
    /** Number of the wrong stroke, as the service reports it. */
    private final int errorStroke;
    private final String token;
    private final String errorMsg;
    /** The raw JSON answer. */
    private final String rawResult;
    /** First recognised text. */
    private final String text;
    /** First normalised score. */
    private final int normScore;

    public OcrRequestResult(int status, int errorStroke, String token, String errorMsg,
                            String rawResult, String text, int normScore) {
        this.status = status;
        this.errorStroke = errorStroke;
        this.token = token;
        this.errorMsg = errorMsg;
        this.rawResult = rawResult;
        this.text = text;
        this.normScore = normScore;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorStroke() {
        return errorStroke;
    }

    public String getToken() {
        return token;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getRawResult() {
        return rawResult;
    }

    public String getText() {
        return text;
    }

    public int getNormScore() {
        return normScore;
    }

    @Override
    public String toString() {
        return "OcrRequestResult{status=" + status + ", errorStroke=" + errorStroke + ", token='" + token
                + "', errorMsg='" + errorMsg + "', text='" + text + "', normScore=" + normScore + '}';
    }
}
