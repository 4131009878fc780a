// Stand-in for the Android-PickerView library (not served by any registry): only the members this app calls.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom dialog with one or three wheel columns, a title and a confirm button. With linked
 * columns the second shows the list under the first column's choice and the third the list under
 * the second's. Confirming closes the dialog and reports the chosen indexes.
 */
public class OptionsPickerView<T> {

    private Dialog dialog;
    private TextView titleView;
    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private boolean linkage;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setPadding(30, 20, 30, 20);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // This stub has only a confirm button; the library's top bar also has a cancel button that
        // closes the picker without reporting.
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setPadding(30, 20, 30, 20);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no listener set, this stub throws here, whereas the library checks for a
                // listener before reporting the chosen indexes.
                listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), picker3.getValue());
            }
        });
        bar.addView(confirm);

        LinearLayout columns = new LinearLayout(context);
        picker1 = addColumn(columns);
        picker2 = addColumn(columns);
        picker3 = addColumn(columns);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    showOptions(newVal, 0, 0);
                }
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    showOptions(picker1.getValue(), newVal, 0);
                }
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(bar);
        content.addView(columns);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private NumberPicker addColumn(LinearLayout columns) {
        NumberPicker picker = new NumberPicker(columns.getContext());
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * One column.
     */
    public void setPicker(ArrayList<T> options1) {
        setPicker(options1, null, null, false);
    }

    /**
     * Three columns; with linkage the later columns follow the earlier choices.
     */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
        picker2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        picker3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        showOptions(0, 0, 0);
    }

    /**
     * Sets the title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Whether the column wraps around from its last entry to its first.
     */
    public void setCyclic(boolean cyclic) {
        // This stub sets only the first column, whereas the library's one-argument setCyclic sets
        // all three columns.
        picker1.setWrapSelectorWheel(cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        picker1.setWrapSelectorWheel(cyclic1);
        picker2.setWrapSelectorWheel(cyclic2);
        picker3.setWrapSelectorWheel(cyclic3);
    }

    /**
     * Selects the entries at these indexes.
     */
    public void setSelectOptions(int option1) {
        showOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        showOptions(option1, option2, option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the picker.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Closes the picker.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    private void showOptions(int option1, int option2, int option3) {
        showColumn(picker1, options1, option1);
        if (options2 != null) {
            showColumn(picker2, options2.get(option1), option2);
            showColumn(picker3, options3.get(option1).get(option2), option3);
        }
    }

    private void showColumn(NumberPicker picker, List<T> items, int selected) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(items.get(i));
        }
        // Cleared first: the old names may be fewer than the new range needs.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(selected);
    }

    /**
     * Told the chosen index of each column when the user confirms.
     */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }
}
