// Stand-in for NumberPickerView (cn.carbswang.android:NumberPickerView, not served here); see below.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Stands in for NumberPickerView (cn.carbswang.android:NumberPickerView), which no registry here
 * serves. Android's NumberPicker does the picking; the labels of the positions come from the
 * layout's android:entries, as the settings dialogs give them.
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only android:entries is read; the library's own npv_ layout attributes have no effect in
        // this stub.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            String[] values = new String[entries.length];
            for (int i = 0; i < entries.length; i++) values[i] = entries[i].toString();
            setDisplayedValues(values);
        }
    }
}
