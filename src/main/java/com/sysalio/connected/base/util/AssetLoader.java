package com.sysalio.connected.base.util;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.sysalio.connected.internal.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files (HTML) from the assets of the application.
 */
public class AssetLoader {

    private static final Logger sLogger = Logger.getLogger("connected.base.util");

    private AssetLoader() {
    }

    /**
     * Reads an asset file as UTF-8 text.
     *
     * @param context the context whose assets are read
     * @param assetPath the path of the file below the assets folder
     * @return the text of the file, or null if it cannot be read
     */
    public static String readAssetFileToString(Context context, String assetPath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            sLogger.w(e, "Cannot read asset %s", assetPath);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * Reads an HTML asset file and converts it to styled text.
     *
     * @param context the context whose assets are read
     * @param assetPath the path of the file below the assets folder
     * @return the styled text, or null if the file cannot be read
     */
    public static Spanned readAssetFileToSpanned(Context context, String assetPath) {
        String html = readAssetFileToString(context, assetPath);
        return html == null ? null : Html.fromHtml(html);
    }
}
