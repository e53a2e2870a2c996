package com.zalderen.family.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderen.family.R;
import com.zalderen.family.databinding.LayoutIdentifyingCodeBinding;

/**
 * 验证码输入框：一排 icv_et_number 个格子显示已输入的字符，字符实际输入在隐藏的 EditText 中。
 * 输满所有格子时回调 inputComplete，删除字符时回调 deleteContent。
 */
public class VerificationCodeView extends RelativeLayout {

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    private final LayoutIdentifyingCodeBinding binding;
    private final TextView[] boxes;
    private final boolean pwd;
    private final Drawable bgNormal;
    private final Drawable bgFocus;
    private InputCompleteListener inputCompleteListener;
    private int lastLength;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = LayoutIdentifyingCodeBinding.inflate(LayoutInflater.from(context), this, true);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView, defStyleAttr, 0);
        int number = ta.getInt(R.styleable.VerificationCodeView_icv_et_number, 6);
        int width = ta.getDimensionPixelSize(R.styleable.VerificationCodeView_icv_et_width, dp(40));
        int height = ta.getDimensionPixelSize(R.styleable.VerificationCodeView_icv_et_height, dp(48));
        Drawable divider = ta.getDrawable(R.styleable.VerificationCodeView_icv_et_divider_drawable);
        Drawable focus = ta.getDrawable(R.styleable.VerificationCodeView_icv_et_bg_focus);
        Drawable normal = ta.getDrawable(R.styleable.VerificationCodeView_icv_et_bg_normal);
        int textColor = ta.getColor(R.styleable.VerificationCodeView_icv_et_text_color, Color.BLACK);
        float textSize = ta.getDimension(R.styleable.VerificationCodeView_icv_et_text_size, dp(18));
        pwd = ta.getBoolean(R.styleable.VerificationCodeView_icv_et_pwd, false);
        ta.recycle();
        bgNormal = normal != null ? normal : box(Color.LTGRAY);
        bgFocus = focus != null ? focus : box(Color.DKGRAY);

        LinearLayout container = binding.containerEt;
        container.setGravity(Gravity.CENTER);
        if (divider != null) {
            container.setDividerDrawable(divider);
            container.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
        boxes = new TextView[number];
        for (int i = 0; i < number; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(textColor);
            box.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (pwd) {
                box.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            if (divider == null && i > 0) {
                lp.leftMargin = dp(8);
            }
            container.addView(box, lp);
            boxes[i] = box;
        }
        container.setOnClickListener(v -> showKeyboard());

        // 真正接收输入的 EditText 不可见，只保留焦点与输入法
        EditText et = binding.et;
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(number)});
        et.setCursorVisible(false);
        et.setBackground(null);
        et.setAlpha(0f);
        ViewGroup.LayoutParams etLp = et.getLayoutParams();
        etLp.height = 1;
        et.setLayoutParams(etLp);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onContentChanged(s.toString());
            }
        });
        onContentChanged("");
    }

    private void onContentChanged(String content) {
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
            boolean current = i == content.length() || (content.length() == boxes.length && i == boxes.length - 1);
            Drawable bg = current ? bgFocus : bgNormal;
            Drawable.ConstantState state = bg.getConstantState();
            boxes[i].setBackground(state != null ? state.newDrawable().mutate() : bg);
        }
        int length = content.length();
        if (inputCompleteListener != null) {
            if (length < lastLength) {
                inputCompleteListener.deleteContent();
            } else if (length == boxes.length && length > lastLength) {
                inputCompleteListener.inputComplete();
            }
        }
        lastLength = length;
    }

    private void showKeyboard() {
        binding.et.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(binding.et, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private GradientDrawable box(int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setStroke(dp(1), strokeColor);
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /** 当前已输入的内容 */
    public String getInputContent() {
        return binding.et.getText().toString();
    }

    public void clearInputContent() {
        binding.et.setText("");
    }

    public EditText getEditText() {
        return binding.et;
    }
}
