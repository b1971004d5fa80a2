// Stand-in for the OCR kit demo's FileUtil (not served by any registry): the one file that the
// camera writes its picture to.
package demo;

import android.content.Context;

import java.io.File;

public class FileUtil {
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
