// Stand-in for Android-PickerView's OptionsPickerView (not the real package): a one-column list in an AlertDialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int dividerColor;
    private final int textColor;
    private final int textSizeDp;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener,
                             int dividerColor, int textColor, int textSizeDp) {
        this.context = context;
        this.listener = listener;
        this.dividerColor = dividerColor;
        this.textColor = textColor;
        this.textSizeDp = textSizeDp;
    }

    public void setPicker(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public void show() {
        CharSequence[] rows = new CharSequence[items.size()];
        for (int i = 0; i < rows.length; i++) {
            SpannableString row = new SpannableString(String.valueOf(items.get(i)));
            row.setSpan(new ForegroundColorSpan(textColor), 0, row.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            row.setSpan(new AbsoluteSizeSpan(textSizeDp, true), 0, row.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rows[i] = row;
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(rows, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // Selection fires as soon as a row is tapped, whereas the library
                            // reports the chosen row only when its confirm button is pressed.
                            listener.onOptionsSelect(which, 0, 0, null);
                        }
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
        ListView list = dialog.getListView();
        if (list != null) {
            list.setDivider(new ColorDrawable(dividerColor));
            list.setDividerHeight(1);
        }
    }
}
