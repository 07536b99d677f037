/*
 * Static helpers for strings, files and objects: length and digit checks on strings, null and
 * blank handling, copying an asset into the app's private files, and copying bean-style properties
 * between objects by reflection.
 */
package com.zennolor.audioconnect.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class CommonUtil {
    /**
     * 入力文字列の文字数がチェック文字数以内かどうかチェック
     * 絵文字対応
     * @param srcStr チェックする文字列
     * @param checkLen チェック文字数
     * @return   true:文字数OK、false:チェック文字数以上
     */
    public static boolean isCheckStrLen(String srcStr, int checkLen) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "CommonUtil isCheckStrLen:");
        boolean blRet    = true;

        // 絵文字対応
        int cnt = srcStr.codePointCount(0, srcStr.length());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "CommonUtil isCheckStrLen cnt:" + cnt + " , checkLen:" + checkLen);

        if (srcStr.codePointCount(0, srcStr.length()) > checkLen) {
            blRet = false;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "CommonUtil isCheckStrLen ret:" + blRet);

        return blRet;
    }

    /**
     * 文字列がすべて数字かどうかチェック
     * @param targetStr チェックする文字列
     * @return true:すべて数字、false:空または数字以外を含む
     */
    public static boolean isDigit(String targetStr) {
        boolean bRet = false;
        if (!isEmptyTrim(targetStr)) {
            int len = targetStr.length();
            int i = 0;
            for ( ; i < len; i++) {
                // Character.isDigit accepts digits from any script, such as full-width ones. A
                // space inside or around the text fails, so " 12" returns false.
                if (!Character.isDigit(targetStr.charAt(i))) {
                    break;
                }
            }
            bRet = i == len;
        }
        return bRet;
    }

    /**
     * 文字列をチェックする。
     * 引数がnullまたはスペースのみの場合はtrue、そうでない場合はfalseを返す。
     * @param srcStr チェックする文字列
     * @return    true:入力なし、false:入力あり
     */
    public static boolean isEmptyTrim(String srcStr) {
        if(null == srcStr || "".equals(srcStr.trim())){
            return true;
        }
        else{
            return false;
        }
    }

    public static String nullToBlank(String srcStr) {
        if (srcStr== null) {
            return "";
        }

        return srcStr;
    }
    /**
     * Streams the asset in 1 KB chunks into a private app file, replacing any existing file of
     * that name. read returns -1 at end of stream, which ends the loop. Any I/O error, including a
     * missing asset, returns false.
     */
    public static boolean copyAssetToAppStorage(Context context, String assetsName, String appFileName) {
        try (InputStream is = context.getAssets().open(assetsName);
             FileOutputStream out = context.openFileOutput(appFileName, Context.MODE_PRIVATE)) {
            byte[] buff = new byte[1024];
            int read = 0;

            while((read = is.read(buff)) >= 0) {
                out.write(buff, 0, read);
            }

            out.close();
            is.close();
        } catch (IOException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Cannot copy file." + e.getMessage());
            return false;
        }
        return true;
    }
    public static void deleteAppStorageFile(Context context, String appFileName) {
        context.deleteFile(appFileName);
    }

    public static void copyFields(Object src, Object dest) {
        Set<String> setterMethodNameSet = new HashSet<>();
        // Collects property names from dest's public setters, including inherited ones; for
        // example setName gives Name.
        for (Method method : dest.getClass().getMethods()) {
            if (method.getName().startsWith("set")) {
                setterMethodNameSet.add(method.getName().substring("set".length()));
            }
        }
        try {
            for (Method method : src.getClass().getMethods()) {
                if (method.getName().startsWith("get")) {
                    String fieldName = method.getName().substring("get".length());
                    // A getter is copied only when dest has a setter with the same suffix whose
                    // parameter type equals the getter's return type. If the name matches but the
                    // type differs, getMethod throws and the catch ends the whole copy, so
                    // properties not yet visited stay uncopied. Boolean is-getters are not
                    // matched.
                    if (setterMethodNameSet.contains(fieldName)) {
                        Method setter = dest.getClass().getMethod("set" + fieldName, method.getReturnType());
                        Object value = method.invoke(src);
                        setter.invoke(dest, value);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
