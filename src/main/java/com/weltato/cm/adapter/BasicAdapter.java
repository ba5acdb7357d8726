/*
 * Binds a list of BasicBean rows held by reference, so typed values land in beans the caller still
 * holds. Each holder gets one TextWatcher and one focus listener when it is created. Both act on
 * whichever bean is bound at that moment. When a row gains focus, sel is cleared on every bean,
 * set on that row's bean, and every row is rebound to recolor.
 */
package com.weltato.cm.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltato.cm.R;
import com.weltato.cm.bean.BasicBean;

import java.util.List;

/**
 * One editable row per form field. Typing writes the row's submit value; the focused row becomes
 * the selected one and its name is highlighted.
 */
public class BasicAdapter extends RecyclerView.Adapter<BasicAdapter.Vh> {
    private Context mContext;
    /**
     * Only the reference is final; the list's contents can still change, and the adapter reads
     * them live.
     */
    private final List<BasicBean> mList;
    private LayoutInflater mInflater;

    public BasicAdapter(Context context, List<BasicBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.basic_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        holder.setData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * An inner class, not a static one, so its listeners can reach mList, mContext and
     * notifyDataSetChanged.
     */
    class Vh extends RecyclerView.ViewHolder {
        TextView tv_name;
        EditText ed_value;
        /**
         * The bean now bound to this holder. It is null before the first bind and during setData.
         */
        BasicBean mBean;

        public Vh(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            ed_value = itemView.findViewById(R.id.ed_value);
            ed_value.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every keystroke, so submit always matches the field, including when
                    // the field is empty.
                    if (mBean != null) {
                        mBean.setSubmit(s.toString());
                    }
                }
            });
            ed_value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focusing the row that is already selected skips the clear-and-refresh.
                    if (hasFocus && mBean != null && !mBean.isSel()) {
                        for (BasicBean b : mList) {
                            b.setSel(false);
                        }
                        mBean.setSel(true);
                        // A full refresh, so both the old and the new selected rows recolor.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        void setData(BasicBean bean) {
            // Cleared first, so setting the text of a recycled row does not write into the old bean.
            mBean = null;
            tv_name.setText(bean.getName());
            // The selected row's name shows in yellow6 and every other row in textColor3.
            tv_name.setTextColor(mContext.getResources().getColor(bean.isSel() ? R.color.yellow6 : R.color.textColor3));
            ed_value.setText(bean.getSubmit());
            mBean = bean;
        }
    }
}
