// Stand-in for the OCR kit's native camera support (a device part, not served by any registry).
// The stand-in camera has no native part, so there is nothing to set up or release and no error to
// report.
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {
    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
    }

    public static void release() {
    }
}
