/*
 * Colors a TextView's text token by token each time it is set, giving each whitespace-separated
 * token one of three colors loaded from resources. The setText override runs applyScrambleColors
 * before passing the result to the superclass. initColors supplies the colors. Text that already
 * carries spans is left as it is, so formatting built elsewhere is kept.
 */
package com.normero.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import unnamed.ResourceIdBlockA;

/**
 * 公式显示用的自定义 TextView。
 *
 * 功能：
 * 自动对公式文本按 token 着色（含 "2" 的 token、含引号的 token 与普通 token 使用不同颜色）。
 */
public class ScrambleTextView extends AppCompatTextView {
    public int defaultColor;
    public int quoteColor;
    public int digitTwoColor;

    /**
     * 构造函数。
     *
     * @param context 需要主题解析以获取颜色资源。
     */
    public ScrambleTextView(Context context) {
        super(context);
        initColors();
    }

    /**
     * 构造函数（从 XML 构建时使用）。
     *
     * @param context 上下文
     * @param attrs   属性集合
     */
    public ScrambleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    /**
     * 从主题或资源中解析默认颜色。
     *
     * 主要解析：
     *  - 默认前景色（用于普通文字）
     *  - 引号色（用于带 apostrophe 的 token）
     *  - '2' 的高亮色
     */
    private void initColors() {
        defaultColor = ContextCompat.getColor(getContext(), ResourceIdBlockA.resourceH);
        quoteColor = ContextCompat.getColor(getContext(), ResourceIdBlockA.resourceG);
        digitTwoColor = ContextCompat.getColor(getContext(), ResourceIdBlockA.resourceF);
    }

    /**
     * 将输入文本切分为 token（以空白分隔），并为每个 token 应用不同的前景色。
     *
     * 规则：
     *  - 如果 token 包含 '2'，使用 digitTwoColor；
     *  - 否则如果 token 包含引号，使用 quoteColor；
     *  - 否则使用 defaultColor。
     *
     * 若传入文本已经是 Spanned 并且带有 span，则直接返回原文本以避免重复着色。
     */
    public final CharSequence applyScrambleColors(CharSequence text) {
        // Null and empty text pass through unchanged.
        if (text == null || text.length() == 0) {
            return text;
        }

        if (text instanceof Spanned) {
            Spanned existingSpanned = (Spanned) text;
            // Any span type counts as existing formatting, not only color spans.
            Object[] spans = existingSpanned.getSpans(0, text.length(), Object.class);
            if (spans.length > 0) {
                // 已有 span，直接返回以避免重复着色或覆盖外部逻辑生成的 span。
                return text;
            }
        }

        // TextView's constructor can call setText before initColors has run, while these fields
        // are still zero, so the colors are loaded on demand.
        if (defaultColor == 0) { // 尚未初始化颜色则补偿
            initColors();
        }

        SpannableString spannable = new SpannableString(text);
        int length = text.length();
        int index = 0;
        // Alternates between skipping a whitespace run and scanning one token, noting whether it
        // contains '2' or an ASCII or typographic apostrophe.
        while (index < length) {
            while (index < length && Character.isWhitespace(text.charAt(index))) {
                index++;
            }
            if (index >= length) {
                break;
            }
            int start = index;
            boolean hasTwo = false;
            boolean hasApostrophe = false;
            while (index < length && !Character.isWhitespace(text.charAt(index))) {
                char c = text.charAt(index);
                if (c == '2') {
                    hasTwo = true;
                } else if (c == '\'' || c == '’') {
                    hasApostrophe = true;
                }
                index++;
            }
            int end = index;
            if (start < end) {
                // A '2' wins over an apostrophe: in "R U' R2' F", R and F get defaultColor, U'
                // gets quoteColor and R2' gets digitTwoColor.
                int color = hasTwo ? digitTwoColor
                        : (hasApostrophe ? quoteColor : defaultColor);
                // Exclusive-exclusive spans do not grow over text inserted at a token's edges.
                spannable.setSpan(new ForegroundColorSpan(color), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * 复写 setText：在调用父类前先对文本应用颜色规则。
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // 先应用颜色再调用父类设置文本
        CharSequence colored = applyScrambleColors(text);
        super.setText(colored, type);
    }

}
