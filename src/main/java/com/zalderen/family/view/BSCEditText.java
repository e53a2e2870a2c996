/*
 * Caps the text at the bsc_maxLength attribute; the default -1, or any value of 0 or less, means
 * no limit. beforeTextChanged stores where the edit starts and how many characters it inserts.
 * afterTextChanged then cuts off the part of that insertion that would exceed the limit, writes
 * the result back through setText and moves the cursor to the end. The overridden setText marks
 * changes made by code so the overflow toast is shown only for user edits.
 */
package com.zalderen.family.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalderen.family.R;
import com.zalderen.family.util.AppUtil;
import com.zalderen.family.util.KeyboardUtils;

/**
 * @desc 输入框控件，限制输入框内容长度
 */
public class BSCEditText extends AppCompatEditText {
    /**
     * Saved by beforeTextChanged: preTextStart is the edit position and preTextCount is the number
     * of characters being inserted.
     */
    private int preTextStart;
    private int preTextCount;

    private int maxLength = -1;
    private boolean isUpdating = false;//是否要更改数据
    /** 是否为代码调用 setText 导致的文本变化 */
    private boolean isProgrammaticText;

    public BSCEditText(Context context) {
        super(context);
        init(null);
    }

    public BSCEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BSCEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The flag stays raised only during the super call; finally lowers it even if setText
        // throws.
        isProgrammaticText = true;
        try {
            super.setText(text, type);
        } finally {
            isProgrammaticText = false;
        }
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BSCEditText);
            maxLength = typedArray.getInt(R.styleable.BSCEditText_bsc_maxLength, -1);
            typedArray.recycle();
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                preTextStart = start;
                preTextCount = after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isUpdating stops the setText below from re-entering this trim when it fires the
                // watcher again.
                if (isUpdating || maxLength <= 0 || s.toString().length() <= maxLength) {
                    return;
                }
                //数据变动的时候会反复触发
                boolean isProg = isProgrammaticText;
                isUpdating = true;
                //隐藏软键盘
                KeyboardUtils.hideKeyboard(BSCEditText.this);
                //计算出修改前剩余的字符串
                String strExcludeInsertStr = s.subSequence(0, preTextStart).toString() +
                        s.subSequence(preTextStart + preTextCount, s.length()).toString();
                //计算出可增加的字符长度
                int addLength = maxLength - strExcludeInsertStr.length();
                //计算出新的String串
                String afterChangeStr = s.subSequence(0, preTextStart + addLength).toString() +
                        s.subSequence(preTextStart + preTextCount, s.length()).toString();
                setText(afterChangeStr);
                setSelection(getText().length());
                if (!isProg) {
                    AppUtil.toastMessage("超出最多字数");
                }
                //重置数据变动开关
                isUpdating = false;
            }
        });
    }

}
