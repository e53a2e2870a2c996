/*
 * Appends timestamped lines to per-day text files in a "log" folder under the app's external files
 * directory. Files roll over to numbered siblings at 2 MB, and files whose date is more than three
 * days old are deleted. init must run first: it stores the Context that every other method needs,
 * and logToFile logs an error and returns without it. Each logToFile call deletes old files, picks
 * today's current file and appends one line. logToFile is synchronized, so concurrent writes do
 * not interleave.
 */
package com.zalderen.family.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 简单日志写入工具类
 *
 * 功能：
 * - 将指定文本追加写入到本地文件，文件名以当前日期命名，格式：yyyyMMdd.txt
 * - 文件目录：应用外部私有文件目录下的 log 子目录
 * - 每次写入前删除超过 3 天的日志文件
 */
public class LogUtil {

    private static final String LOG_DIR = "log";

    /**
     * 最大日志文件大小：2 MB（以字节计）。
     */
    private static final int MAX_LOG_SIZE = 1024 * 1024 * 2; // 2M

    /**
     * Shared by all static methods; null until init runs.
     */
    private static Context mContext;
    /**
     * 初始化
     * @param context 上下文对象
     */
    public static void init(Context context) {
        mContext = context;
        // 确保目录存在
        File logDir = context.getExternalFilesDir(null);
        // If external storage is unavailable no folder is created here, but the context is still
        // stored and later writes simply return.
        if (logDir != null) {
            File targetDir = new File(logDir, LOG_DIR);
            if (!targetDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                targetDir.mkdirs();
            }
        }
    }

    /**
     * 清理日志目录中的过期文件；目录不存在或为空时直接跳过
     */
    private static void clearDirectory() {
        if (mContext == null) {
            return;
        }
        File logDir = mContext.getExternalFilesDir(LOG_DIR);
        if (logDir == null || !logDir.exists() || !logDir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error; that case is skipped.
        File[] files = logDir.listFiles();
        if (files == null) {
            return;
        }
        for (File logFile : files) {
            if (logFile.isFile()) {
                deleteFile(logFile);
            }
        }
    }

    /**
     * 删除超过3天的文件
     */
    private static void deleteFile(File logFile) {
        try {
            String dateStr = logFile.getName().replace(".txt", "");
            // Numbered files such as prefix_1.txt still parse, because parse reads only the
            // leading date and ignores the trailing text; names without a leading date throw and
            // are kept.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            Date fileDate = sdf.parse(dateStr);
            Date currDate = sdf.parse(DateUtils.dateToString("yyyyMMdd"));
            if (fileDate != null && currDate != null) {
                // Dividing the gap by one day in milliseconds and rounding absorbs DST hour
                // shifts: a file four days old gives 4 and is deleted, while one three days old
                // gives 3 and is kept.
                long diff = Math.round((currDate.getTime() - fileDate.getTime()) / 86400000.0);
                if (diff > 3) {
                    boolean success = logFile.delete();
                    if (success) {
                        Log.d("LogUtil", "delete success: " + logFile.getName());
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 将日志写入当天文件（yyyyMMdd.txt）
     * @param text 需要写入的日志文本
     */
    public static synchronized void logToFile(String text) {
        // 未初始化
        if (mContext == null) {
            // Without init nothing is written to disk; the message goes only to logcat.
            Log.e("LogUtil", "LogUtil not initialized. Call init(Context) first.");
            return;
        }

        // 先删除过期的日志文件
        clearDirectory();

        // Cleanup runs on every write, before the target file is chosen.
        File logFile = getCurrentLogFile();
        if (logFile == null) {
            return;
        }
        // 拼接时间戳
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // Opens the file in append mode and writes with the platform default charset;
        // try-with-resources closes both streams after this one line.
        try (FileOutputStream fos = new FileOutputStream(logFile, true);
             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos))) {
            writer.write(time + ":" + text + "\n");
        } catch (IOException e) {
            // 写入失败时，通过系统日志输出
            Log.e("LogUtil", "write log failed", e);
        }
    }

    /**
     * 获取当前可用的日志文件：
     * - 如果当天已有日志文件且最后一个未超过 2M，则追加到该文件
     * - 否则返回当天的日志文件：yyyyMMdd.txt（当天已有文件时为 yyyyMMdd_N.txt）
     */
    private static File getCurrentLogFile() {
        if (mContext == null) {
            return null;
        }
        String datePrefix = DateUtils.dateToString("yyyyMMdd");
        File logDir = mContext.getExternalFilesDir(null);
        if (logDir == null) {
            return null;
        }
        File targetDir = new File(logDir, LOG_DIR);
        if (!targetDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            targetDir.mkdirs();
        }
        // 查找当天已有的日志文件，按前缀过滤
        File[] todayFiles = targetDir.listFiles((dir, name) -> name.startsWith(datePrefix));
        int count = todayFiles == null ? 0 : todayFiles.length;
        // Assumes today's files follow todayLogName's sequence, so the last one has index count-1.
        // E.g. with 2 files the method checks prefix_1.txt and moves to prefix_2.txt once that
        // file reaches 2 MB.
        if (count > 0) {
            // 取最后一个文件
            File lastFile = new File(targetDir, todayLogName(datePrefix, count - 1));
            // 如果未超过最大大小，直接追加到该文件
            if (lastFile.length() < MAX_LOG_SIZE) {
                return lastFile;
            }
        }
        // 当天无文件时使用 yyyyMMdd.txt；最后一个文件已超过最大大小时使用下一个 yyyyMMdd_N.txt
        String fileName = todayLogName(datePrefix, count);
        return new File(targetDir, fileName);
    }

    private static String todayLogName(String datePrefix, int index) {
        // Index 0 gets no suffix, so the first file of a day is plain yyyyMMdd.txt.
        return index == 0 ? datePrefix + ".txt" : datePrefix + "_" + index + ".txt";
    }

}
