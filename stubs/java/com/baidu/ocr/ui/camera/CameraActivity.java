// Stand-in for the OCR kit's camera screen (a device, not served by any registry). There is no
// camera: the picture it is "shown" is the file files/camera/<content type>.jpg of the app, with
// the card's text file <content type>.jpg.txt beside it (which the stand-in OCR reads). It copies
// both to KEY_OUTPUT_FILE_PATH (and that path + ".txt") and returns RESULT_OK with
// KEY_CONTENT_TYPE, or RESULT_CANCELED when there is no such picture.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_NATIVE_ENABLE = "nativeEnable";
    public static final String KEY_NATIVE_MANUAL = "nativeEnableManual";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "id_card_front";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "id_card_back";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        String output = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        File picture = new File(new File(getFilesDir(), "camera"), contentType + ".jpg");
        try {
            copy(picture, new File(output));
            copy(new File(picture.getPath() + ".txt"), new File(output + ".txt"));
            setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, contentType));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static void copy(File from, File to) throws IOException {
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
