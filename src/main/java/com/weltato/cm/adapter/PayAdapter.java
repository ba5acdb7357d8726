/*
 * RecyclerView adapter that lists loan options, each row showing the loan amount, term and service
 * fee, and lets the user pick exactly one by tapping. The selection is not held in the adapter but
 * in each Loan_info's sel flag, which setData reads to choose the row background. A tap clears
 * every flag, sets the tapped item's flag, writes its fee into the tv_fee view of the hosting
 * StepPayActivity, and redraws all rows. The context given to the constructor must therefore be
 * that activity, or the tap throws ClassCastException.
 */
package com.weltato.cm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltato.cm.R;
import com.weltato.cm.activity.StepPayActivity;
import com.weltato.cm.bean.stepEnd.Loan_info;

import java.util.List;

public class PayAdapter extends RecyclerView.Adapter<PayAdapter.Vh> {
    private View.OnClickListener mOnClickListener;
    private Context mContext;//上下文
    private final List<Loan_info> mList;//数据
    private LayoutInflater mInflater;
    private final String mAmount;

    public PayAdapter(Context context, List<Loan_info> list, String amount) {
        mContext = context;
        mList = list;
        this.mAmount = amount;
        mInflater = LayoutInflater.from(context);

    }

    public List<Loan_info> getList() {
        return mList;
    }

    //设置监听器
    public void setOnItemClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }




    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.pay_adapter, parent, false));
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
        View ll;
        ImageView img;
        ImageView img_sel;
        TextView tv_months;
        TextView tv_tip_months;
        TextView tv_tip_amount;
        TextView tv_service;
        TextView tv_tip_service;
        public Vh(@NonNull View itemView) {
            super(itemView);
            tv_amount =  itemView.findViewById(R.id.tv_amount);
            ll =  itemView.findViewById(R.id.ll);
            img =  itemView.findViewById(R.id.img);
            img_sel =  itemView.findViewById(R.id.img_sel);
            tv_months =  itemView.findViewById(R.id.tv_months);
            tv_tip_months =  itemView.findViewById(R.id.tv_tip_months);
            tv_tip_amount =  itemView.findViewById(R.id.tv_tip_amount);
            tv_service =  itemView.findViewById(R.id.tv_service);
            tv_tip_service =  itemView.findViewById(R.id.tv_tip_service);
        }

        /**
         * The icon depends only on the position: rows 0, 1 and 2 get their own images, and row 3
         * and every later row reuse the row-2 image.
         */
        void setData(Loan_info bean, int position) {
            if(position == 0){
                img.setImageResource(R.mipmap.jb_q);
            }else if(1 == position){
                img.setImageResource(R.mipmap.jb_w);
            }else if(2== position){
                img.setImageResource(R.mipmap.jb_e);
            }else{
                img.setImageResource(R.mipmap.jb_e);
            }

            tv_amount.setText(""+bean.getLoan_amount());
            tv_months.setText(bean.getLoan_time());
            tv_service.setText("₹"+bean.getAmount());

            // Both branches set a background because holders are recycled, and a reused row would
            // otherwise keep the previous item's highlight.
            if(bean.isSel()){
                ll.setBackgroundResource(R.mipmap.amount_bg_s);
            }else{
                ll.setBackgroundResource(R.mipmap.amount_bg_s_n);
            }


            // A new listener is attached on each bind and captures this bind's bean, so a recycled
            // holder's click always acts on the item it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag before setting the tapped one leaves exactly one
                    // selected item after any tap, even if the list arrived with several flagged.
                    for(Loan_info b :mList){
                        b.setSel(false);
                    }
                    bean.setSel(true);
                    ((StepPayActivity)mContext).tv_fee.setText("₹"+bean.getAmount());

                    // A full refresh rebinds every row, which removes the highlight from the
                    // previously selected row as well as adding it to the new one.
                    notifyDataSetChanged();
                }
            });
        }

    }
}
