package com.zalderen.family.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalderen.family.bean.ClickRule;

import java.util.List;

public class RichTextUtil {

    /**
     * 设置可点击文字（带多个点击参数）
     */
    public static void setClickableText(TextView textView, String text, List<ClickRule> rules) {
        SpannableString spannableString = new SpannableString(text);

        for (final ClickRule rule : rules) {
            String targetText = rule.getTargetText();
            int start = 0;
            int index = 0;

            // 循环找到所有匹配的目标文字
            while (true) {
                // 查找目标文字，从 start 位置开始
                int foundIndex = text.indexOf(targetText, start);

                // 找不到，跳出循环
                if (foundIndex == -1) {
                    break;
                }

                // 计算结束位置
                int end = foundIndex + targetText.length();
                final String finalTag = rule.getTag();
                final int finalIndex = index;

                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (rule.getListener() != null) {
                            rule.getListener().onClick(widget, finalTag, finalIndex);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#D6DC67"));
                        ds.setUnderlineText(true);
                        ds.bgColor = Color.TRANSPARENT;
                    }
                }, foundIndex, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 移动到下一个位置
                start = end;
                index++;
            }
        }

        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
