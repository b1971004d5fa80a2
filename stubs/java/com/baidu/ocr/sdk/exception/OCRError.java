// Stand-in for the ID-card OCR kit (a cloud service, not served by any registry): a failed
// recognition.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    public OCRError(String message, Throwable cause) {
        super(message, cause);
    }
}
