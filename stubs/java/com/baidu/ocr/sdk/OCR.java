// Stand-in for the ID-card OCR kit (a cloud service, not served by any registry). It recognises
// nothing from pixels: the card's fields come from a text file beside the picture (the picture's
// path + ".txt", key=value lines: name, gender, ethnic, birthday, address, id_number,
// issue_authority, expiry_date), so what it returns comes from its input. It holds no licence.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class OCR {
    private static final OCR instance = new OCR();

    public static OCR getInstance() {
        return instance;
    }

    public String getLicense() {
        return "";
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        File image = params.getImageFile();
        try {
            if (!image.isFile()) {
                throw new IOException("no picture at " + image);
            }
            Map<String, String> fields = new HashMap<>();
            for (String line : Files.readAllLines(new File(image.getPath() + ".txt").toPath(), StandardCharsets.UTF_8)) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            listener.onResult(new IDCardResult(fields));
        } catch (IOException e) {
            listener.onError(new OCRError("recognition failed", e));
        }
    }
}
