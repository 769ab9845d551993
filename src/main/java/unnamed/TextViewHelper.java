/*
 * Routes a TextView's all-caps attribute and related calls to an EmojiTextViewHelper.
 * loadFromAttributes reads textView_allCaps, defaulting to true, and uses it to enable or disable
 * the emoji helper. setAllCaps instead forwards to the helper's own all-caps handling, and
 * isAllCaps reports the enabled state. The filter and transformation methods let the view pass its
 * values through the helper.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.widget.TextView;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

public class TextViewHelper {
    public final TextView mView;
    public final EmojiTextViewHelper mHelper;

    public TextViewHelper(TextView view) {
        this.mView = view;
        this.mHelper = new EmojiTextViewHelper(view, false);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        boolean allCaps;
        TypedArray a = this.mView.getContext().obtainStyledAttributes(attrs, AttrIds3.textView, defStyleAttr, 0);
        try {
            // An absent attribute leaves the value true, the same as the getBoolean default.
            if (a.hasValue(AttrIds3.textView_allCaps)) {
                allCaps = a.getBoolean(AttrIds3.textView_allCaps, true);
            } else {
                allCaps = true;
            }
        } finally {
            a.recycle();
        }
        setAllCapsInternal(allCaps);
    }

    public void setAllCapsInternal(boolean allCaps) {
        this.mHelper.setEnabled(allCaps);
    }

    public void setAllCaps(boolean allCaps) {
        this.mHelper.setAllCaps(allCaps);
    }

    public boolean isAllCaps() {
        return this.mHelper.isEnabled();
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return this.mHelper.getFilters(filters);
    }

    public TransformationMethod getTransformationMethod(TransformationMethod transformationMethod) {
        return this.mHelper.wrapTransformationMethod(transformationMethod);
    }
}
