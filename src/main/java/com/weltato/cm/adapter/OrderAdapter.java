/*
 * RecyclerView adapter that shows a list of order records, one row each, with the amount after a
 * rupee sign and the creation time with its first five characters cut off. The adapter keeps the
 * caller's list object itself, so changes made through getList or the original reference show up
 * after the next notify call. onCreateViewHolder inflates the row layout and looks up its two text
 * views once per holder, and onBindViewHolder fills them for each position.
 */
package com.weltato.cm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltato.cm.R;
import com.weltato.cm.bean.stepEnd.OrderBean;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Vh> {
    private View.OnClickListener mOnClickListener;
    private Context mContext;//上下文
    private final List<OrderBean> mList;//数据
    private LayoutInflater mInflater;

    public OrderAdapter(Context context, List<OrderBean> list ) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);

    }

    public List<OrderBean> getList() {
        return mList;
    }

    //设置监听器
    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }




    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.order_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        holder.setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {


        TextView tv_amount;
        TextView tv_time;

        public Vh(@NonNull View itemView) {
            super(itemView);
            tv_amount =  itemView.findViewById(R.id.tv_amount);
            tv_time =  itemView.findViewById(R.id.tv_time);
        }

        void setData(OrderBean bean, int position) {
            tv_amount.setText("₹ " +bean.getAmount());
            // substring(5, length) keeps everything from the sixth character onward, so a
            // 19-character time string shows its last 14 characters. A create_time shorter than
            // five characters throws StringIndexOutOfBoundsException, and a null one throws
            // NullPointerException.
            int date_count = bean.getCreate_time().length();
            tv_time.setText(bean.getCreate_time().substring(5,date_count));


        }

    }
}
