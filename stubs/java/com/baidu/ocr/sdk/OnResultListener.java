// Stand-in for the ID-card OCR kit (a cloud service, not served by any registry): the listener
// that a recognition answers.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
