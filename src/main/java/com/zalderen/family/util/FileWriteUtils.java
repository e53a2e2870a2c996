/*
 * Static helpers that write byte arrays, or int arrays rendered as hex text, to app-private
 * storage, to a file path or through MediaStore, and read a file back whole. Each writer opens its
 * own stream and returns true on success, or false after printing the stack trace of an
 * IOException. Path-based writers create missing parent directories first and overwrite unless
 * appending. The two int-array writers differ only in formatting: one uses %02X per value, the
 * other always writes eight hex digits.
 */
package com.zalderen.family.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * 业务：基础工具类组件。
 */
public class FileWriteUtils {


    /**
     * 将 int[] 以每行一个 HEX 字符串（至少两位）的形式写入文件
     */
    public static boolean writeIntArrayAsHex(Context context, String filePath,String fileName, int[] ints, boolean privateFile) {
        // A null or empty array returns false before any file is opened or created.
        if(ints == null || 0 == ints.length){ return false;}
        BufferedWriter writer=null;
        OutputStream os = null;
        boolean success = true;

        try {
            // With privateFile and a context, fileName goes into the app's internal files
            // directory and filePath is ignored; otherwise filePath and fileName form the path,
            // including when privateFile is true but context is null.
            if (privateFile && context != null) {
                os = context.openFileOutput(fileName,Context.MODE_PRIVATE);
            } else {
                File file=new File(filePath,fileName);
                // The mkdirs result is not checked; if the directory still does not exist, opening
                // the stream throws and the method returns false.
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                os=new FileOutputStream(file);
            }
            writer=new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            for(int i:ints){
                // %02X pads only to two digits: 10 becomes 0A, 4096 becomes 1000 and -1 becomes
                // FFFFFFFF, so line lengths vary with the value.
                writer.write(String.format("%02X",i));
                writer.newLine();
            }
            writer.flush();
        }catch (IOException e){
            e.printStackTrace();
            success=false;
        }finally {
            // 关闭流（防止资源泄漏）
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * 高效写入方式（将 int[] 以 8位HEX字符串每行 的形式写入文件）
     */
    public static boolean writeIntArrayAsHexFast(Context context, String filePath,String fileName, int[] ints, boolean privateFile) {
        if(ints == null || 0 == ints.length){ return false;}
        BufferedWriter writer=null;
        OutputStream os = null;
        boolean success = true;

        try {
            if (privateFile && context != null) {
                os = context.openFileOutput(fileName,Context.MODE_PRIVATE);
            } else {
                File file=new File(filePath,fileName);
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }
                os=new FileOutputStream(file);
            }
            writer=new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
            // One eight-char buffer is reused and fully overwritten for every value, so each line
            // is exactly eight digits.
            char[] hex=new char[8];
            for(int value:ints){
                // Each byte, from most to least significant, yields its high nibble then its low
                // nibble; masking with 0xFF drops the sign bits that >> copies in, so 0x1A2B gives
                // 00001A2B and -1 gives FFFFFFFF.
                hex[0] = HEX_CHARS[((value >> 24) & 0xFF) >>> 4];
                hex[1] = HEX_CHARS[((value >> 24) & 0xFF) & 0x0F];
                hex[2] = HEX_CHARS[((value >> 16) & 0xFF) >>> 4];
                hex[3] = HEX_CHARS[((value >> 16) & 0xFF) & 0x0F];
                hex[4] = HEX_CHARS[((value >> 8) & 0xFF) >>> 4];
                hex[5] = HEX_CHARS[((value >> 8) & 0xFF) & 0x0F];
                hex[6] = HEX_CHARS[(value & 0xFF) >>> 4];
                hex[7] = HEX_CHARS[(value & 0xFF) & 0x0F];
                writer.write(hex);
                writer.newLine();
            }
            writer.flush();
        }catch (IOException e){
            e.printStackTrace();
            success=false;
        }finally {
            // 关闭流（防止资源泄漏）
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }



    /**
     * 使用应用内部存储（需 Context）   每次覆盖写入
     */
    public static boolean writeToPrivateFile(Context context, byte[] data, String fileName) {
        // MODE_PRIVATE replaces any existing contents; try-with-resources closes the stream on
        // both paths.
        try (FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            outputStream.write(data);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 传统文件 I/O   每次覆盖写入
     */
    public static boolean writeToFile(byte[] data, String filePath) {
        // filePath needs a directory part, since its parent directory is looked up and created if
        // absent.
        File file = new File(filePath);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            outputStream.write(data);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean appendToFile(byte[] data, String filePath) {
        File file = new File(filePath);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        // Passing true opens in append mode, adding data after the existing bytes or creating the
        // file if it is missing.
        try (FileOutputStream outputStream = new FileOutputStream(file,true)) {
            outputStream.write(data);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * MediaStore API（无需直接文件路径）
     */
    public static boolean writeViaMediaStore(Context context, byte[] data, String displayName, String mimeType) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // RELATIVE_PATH exists only from Android 10 (API 29); on older versions the row is
        // inserted without it and the provider chooses the location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
        }

        // A null Uri means the provider refused the insert, and nothing is written.
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        if (uri == null) return false;

        try (OutputStream os = resolver.openOutputStream(uri)) {
            // A null stream from the resolver falls through to return false.
            if (os != null) {
                os.write(data);
                os.flush();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    // 读取文件
    public static byte[] readFromFile(String filePath) {
        File file = new File(filePath);
        // A missing file and a read error both return null, so callers cannot tell them apart.
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // The array is sized from the file length at the moment of the call, and one read call
            // is made into it.
            byte[] data = new byte[(int) file.length()];
            inputStream.read(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


}
