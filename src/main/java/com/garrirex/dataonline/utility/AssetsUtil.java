/*
 * Reads a text file from the app's assets into one string, joining its lines with '\n', and
 * returns "" when opening or reading the file throws an IOException.
 */
package com.garrirex.dataonline.utility;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtil {
    /**
     * 读取 assets 中的文件，失败时返回空字串
     */
    public static String getHtml(Context context, String filePath) {
        String line;
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;

        try {
            InputStream is = context.getAssets().open(filePath);
            br = new BufferedReader(new InputStreamReader(is));
            // The flag puts a separator only between lines, so a trailing newline is dropped: a
            // file holding "a\nb\n" comes back as "a\nb".
            boolean isFirstLine = true;              //判断是否第一行

            while ((line = br.readLine()) != null) {
                if (!isFirstLine) {
                    sb.append('\n');
                } else {
                    isFirstLine = false;
                }
                sb.append(line);
            }
        } catch (IOException e) {
            Logger.e("Error opening asset " + filePath);
            return "";
        } finally {
            // br stays null when open() throws, so only a reader that was actually created gets
            // closed; a failure while closing is only logged, and the text already read is still
            // returned.
            if(br!=null){
                try {
                    br.close();
                } catch (IOException e) {
                    Logger.e("Error closing asset " + filePath);
                }
            }
        }

        return sb.toString();
    }
}
