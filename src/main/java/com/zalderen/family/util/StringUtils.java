/*
 * Fills ${name} placeholders in a template from an object's public no-argument getters, found by
 * reflection as "get" plus the name with its first letter upper-cased. One method returns plain
 * text, and the other returns a SpannableString in which each inserted value is colored
 * TARGET_COLOR. Both are all-or-nothing: a null or empty template, a null object, a missing
 * getter, a throwing call or a null or empty value returns defaultText instead of a partial
 * result.
 */
package com.zalderen.family.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    // 正则表达式，用于匹配 ${...} 格式的占位符
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$\\{([^}]+)\\}");

    /**
     * 根据模板字符串和对象实例，替换模板中的占位符并返回渲染后的字符串
     *
     * @param template 模板字符串，例如 "血压 ${diastolic}~${systolic}mmHg"
     * @param object   对象实例，占位符中的名称将作为方法名的后缀
     * @param <T>      对象类型
     * @return 渲染后的字符串，如果任何占位符对应的值为空，则返回默认文本
     */
    public static <T> String renderTemplate(String template, T object, String defaultText) {
        // 如果模板为空或对象实例为空，直接返回默认文本
        if (template == null || template.isEmpty() || object == null) {
            return defaultText;
        }

        // 匹配模板中的所有占位符
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(template);

        // 存储所有找到的占位符名称
        List<String> placeholders = new ArrayList<>();
        // Names are collected in template order, repeats included; String.replace below swaps
        // every occurrence, so a repeated name is filled on its first pass and later passes change
        // nothing.
        while (matcher.find()) {
            placeholders.add(matcher.group(1)); // 将占位符名称添加到列表中
        }

        // 获取对象的类信息
        Class<?> clazz = object.getClass();

        // 遍历所有占位符，动态调用对应的getter方法
        for (String placeholder : placeholders) {
            // 构造getter方法名，例如 "DRIND" -> "getDRIND"
            String methodName = "get" + placeholder.substring(0, 1).toUpperCase() + placeholder.substring(1);
            // The pattern needs at least one character inside the braces, so substring(0, 1)
            // cannot fail; getMethod finds only public methods, inherited ones included, so a
            // private getter or one taking arguments ends in the catch.
            try {
                // 获取getter方法
                Method method = clazz.getMethod(methodName);

                // 调用方法并获取返回值
                Object value = method.invoke(object);

                // 如果返回值为空，则将其替换为空字符串
                String replacement = value == null ? "" : value.toString();

                // 如果返回值为空，则返回默认文本
                if (replacement.isEmpty()) {
                    return defaultText;
                }

                // 替换模板中的占位符为实际值
                template = template.replace("${" + placeholder + "}", replacement);
            } catch (Exception e) {
                return defaultText;
            }
        }

        // 返回最终渲染后的字符串
        return template;
    }


    // 目标颜色常量 (ARGB: #FFD6DC67)
    private static final int TARGET_COLOR = 0xFFD6DC67;


    /**
     * 根据模板字符串和对象实例，替换模板中的占位符，使用目标颜色并返回渲染后的字符串
     *
     * @param template 模板字符串，例如 "血压 ${diastolic}~${systolic}mmHg"
     * @param object   对象实例，占位符中的名称将作为方法名的后缀
     * @param <T>      对象类型
     * @return 渲染后的字符串（占位符的值使用目标颜色），如果任何占位符对应的值为空，则返回默认文本
     */
    public static <T> CharSequence renderTemplateWithColor(String template, T object, String defaultText) {
        if (template == null || template.isEmpty() || object == null) {
            return defaultText;
        }

        // 匹配所有占位符
        Matcher matcher = PLACEHOLDER_PATTERN.matcher(template);
        List<PlaceholderInfo> placeholders = new ArrayList<>();
        Class<?> clazz = object.getClass();

        // Unlike renderTemplate, each getter is called while matching, and every match keeps its
        // start index in the original template, so each occurrence later gets its own span.
        while (matcher.find()) {
            String placeholder = matcher.group(1);  // 占位符名称，如 diastolic
            String fullPlaceholder = matcher.group(0);  // 完整占位符，如 ${diastolic}
            int start = matcher.start();  // 占位符起始位置

            // 获取占位符对应的值
            String methodName = "get" + placeholder.substring(0, 1).toUpperCase() + placeholder.substring(1);
            String replaceText;

            try {
                Method method = clazz.getMethod(methodName);
                Object value = method.invoke(object);
                replaceText = value == null ? "" : value.toString();
                if (replaceText.isEmpty()) {
                    return defaultText;
                }
            } catch (Exception e) {
                return defaultText;
            }

            // 收集占位符信息
            placeholders.add(new PlaceholderInfo(start, fullPlaceholder, replaceText));
        }

        // 1. 先完成所有占位符的替换，生成最终字符串
        String result = template;
        // All replacements happen before any span is set, because the spans must index the final
        // string.
        for (PlaceholderInfo info : placeholders) {
            result = result.replace(info.placeholder, info.replaceText);
        }

        // 2. 为替换后的所有占位符值设置颜色
        SpannableString spannable = new SpannableString(result);
        int offset = 0;  // 累计偏移量（因值长度变化导致）

        // Example: in "血压 ${diastolic}~${systolic}mmHg" with values 80 and 120, the first span
        // covers 3 to 5, offset becomes 2 - 12 = -10, and the second span starts at 16 - 10 = 6
        // and ends at 9 in "血压 80~120mmHg".
        for (PlaceholderInfo info : placeholders) {
            // 计算替换后该占位符值在最终字符串中的位置
            int start = info.originStart + offset;
            int end = start + info.replaceText.length();  // 只覆盖值本身，不包括原占位符位置

            // 确保索引有效，设置颜色
            if (start >= 0 && end <= result.length()) {
                spannable.setSpan(
                        new ForegroundColorSpan(TARGET_COLOR),  // 设置目标颜色
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE  // 样式独占，不继承前后
                );
            }

            // 累计偏移量，确保后续占位符位置正确
            offset += (info.replaceText.length() - info.placeholder.length());
        }

        return spannable;
    }

    /**
     * 占位符信息内部类
     */
    private static class PlaceholderInfo {
        int originStart;    // 占位符在原模板中的起始位置
        String placeholder; // 原占位符（如 ${diastolic}）
        String replaceText; // 替换后的文本（如 "80"）

        PlaceholderInfo(int start, String placeholder, String replaceText) {
            this.originStart = start;
            this.placeholder = placeholder;
            this.replaceText = replaceText;
        }
    }



}
