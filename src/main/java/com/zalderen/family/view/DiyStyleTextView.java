/*
 * A text view that colours every substring matching a configured regular expression. All text set
 * through setText(CharSequence, BufferType) goes through the private overload, which copies it
 * into a SpannableStringBuilder, attaches a colour-bearing ClickableSpan to each match and hands
 * the result to the superclass.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiyStyleTextView extends androidx.appcompat.widget.AppCompatTextView {
    public DiyStyleTextView(Context context) {
        super(context);
    }
    public DiyStyleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private String colorRegex = "";
    private int color = 0;
    private ArrayList<Integer> indexArr = new ArrayList<>();
    private ArrayList<String> strArr = new ArrayList<>();

    /**
     * Only stores the pattern and colour; text already on screen is not recoloured until setText
     * runs again. Returns this so calls can be chained.
     */
    public DiyStyleTextView setColorRegex(String regex, int color){
        this.colorRegex = regex;
        this.color = color;
        return this;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Passing false makes the overload only build and return the styled text, so the
        // superclass is called here once rather than twice.
        super.setText(setText(text,false), type);
    }

    private CharSequence setText(CharSequence text, Boolean setText){
        // Null or empty text is returned as it is, with no spans.
        if(TextUtils.isEmpty(text)) {
            if (setText){
                super.setText(text);
            }
            return text;
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        if(!TextUtils.isEmpty(colorRegex)){
            // The match lists are reused across calls, so they are cleared before each scan; the
            // pattern is recompiled on every call.
            indexArr.clear();
            strArr.clear();
            // 将正则表达式编译为 Pattern 对象
            Pattern pattern = Pattern.compile(colorRegex);
            // 创建 Matcher 对象，在输入字符串上应用正则表达式
            Matcher matcher = pattern.matcher(text);
            // 循环查找所有匹配项
            while (matcher.find()) {
                // 记录匹配项和其起始位置
                strArr.add(matcher.group()); // 匹配项
                indexArr.add(matcher.start()); // 起始位置
            }
            // Each span ends at start plus match length, the same as matcher.end(); an empty match
            // gives a zero-length span that colours nothing.
            for(int i=0;i<indexArr.size();i++){
                int position = indexArr.get(i);
                String cutStr = strArr.get(i);
                stringBuilder.setSpan(new TextViewClickSpan(cutStr),position,
                        position+cutStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if(setText){
            super.setText(stringBuilder);
        }
        return stringBuilder;
    }

    /**
     * Only its draw state matters here: super.updateDrawState applies the standard link styling,
     * including the underline, and then the configured colour replaces the link colour.
     */
    private class TextViewClickSpan extends ClickableSpan {
        public TextViewClickSpan(String text) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(color);
        }

        @Override
        public void onClick(View widget) {

        }
    }
}
