/*
 * Caches text in files named by the MD5 of a key string, inside a folder that init chooses. init
 * must run first, because both getUrlCache and setUrlCache build their paths from cachePath.
 * getUrlCache returns the stored text together with a staleness flag based on the file's age.
 * setUrlCache overwrites the whole file.
 */
package app.pelvivex.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件缓存
 */
public class HttpCacheUtils {

    private static String cachePath;

    /**
     * Uses the app's external files directory when storage is mounted, otherwise a subfolder of
     * the internal files directory, and creates the folder if it is missing.
     */
    public static void init(Context context, String folderName) {
        cachePath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            cachePath = context.getExternalFilesDir(folderName)
                    .getAbsolutePath();
        } else {
            cachePath = context.getFilesDir() + File.separator + folderName;
        }

        File folder = new File(cachePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }


    /**
     * Reads the input line by line and appends "\r\n" after every line, so line endings become
     * CRLF and a trailing CRLF is added even when the input had none. The platform default charset
     * is used.
     */
    public static String readTextInputStream(InputStream is) throws IOException {
        StringBuffer strbuffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                strbuffer.append(line).append("\r\n");
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return strbuffer.toString();

    }

    /**
     * 得到缓存
     *
     * @param key
     * @param SECOND
     * @return {内容, 标记[1为过期需要更新，空为有效不需要更新]}
     */
    public static String[] getUrlCache(String key, int SECOND) {

        String content = "";
        String isUpdata = "";

        String filePath = cachePath + File.separator
                + Utils.stringToMD5(key);

        File file = new File(filePath);

        if (file != null && file.exists() && file.isFile()) {
            long lastModified = file.lastModified();
            // The age is measured in whole seconds; for example, a file 125 s old with SECOND 120
            // gets the flag "1", and its content is still returned. A missing file yields {"",
            // ""}.
            long second = (System.currentTimeMillis() - lastModified) / 1000;
            if (second >= SECOND) {
                isUpdata = "1";
            }
            InputStream is = null;
            try {
                is = new FileInputStream(file);
                content = readTextInputStream(is);
            } catch (Exception e) {
                e.printStackTrace();
                content = "";
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return new String[]{content, isUpdata};
    }

    /**
     * 设置缓存
     *
     * @param key
     * @param content
     */
    public static void setUrlCache(String key, String content) {
        // Replaces any existing file for the key, using the default charset; failures are printed,
        // not thrown.
        File file = new File(cachePath + File.separator + Utils.stringToMD5(key));
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            out.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
