/*
 * Wraps the system ClipboardManager. copy puts plain text under the label "copy_content" as the
 * primary clip and shows a toast, "复制成功" by default. Null or blank text shows an error toast and
 * leaves the clipboard unchanged. getClipText returns the first item's text, or "" when the
 * context is null, there is no clip, the clip has no items, or the item has no text. clearClip
 * replaces the clip with an empty plain-text one.
 */
package com.zalderen.family.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtils {

    /**
     * 复制文字到剪切板
     *
     * @param text 复制的内容.
     */
    public static void copy(Context context, String text) {
        String successMsg = "复制成功";
        copy(context, text, successMsg);
    }

    /**
     * 复制文字到剪切板
     *
     * @param text 复制的内容.
     */
    public static void copy(Context context, String text, String successMsg) {
        if (context == null) {
            return;
        }
        // trim() makes whitespace-only text count as empty, so "   " is rejected with a toast.
        if (text == null || text.trim().length() == 0) {
            Toast.makeText(context, "复制内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        //获取剪切板管理器
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("copy_content", text);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        Toast.makeText(context, successMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 获取剪贴板的文字
     */
    public static String getClipText(Context context) {
        if (context == null) {
            return "";
        }
        //获取剪切板管理器
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = cm.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; getText returns null for items that hold only a URI or
        // intent, which maps to "".
        CharSequence text = clipData.getItemAt(0).getText();
        if (text == null) {
            return "";
        } else {
            return text.toString();
        }
    }


    /**
     * 清除剪贴板内容
     */
    public static void clearClip(Context context) {

        //获取剪切板管理器
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("", "");
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }
}
