/*
 * Fills product rows from a list the caller owns: logo through ImgLoader.displayCorners, then name
 * and description as text. Each bind sets a new click listener that captures that bind's bean. A
 * recycled row therefore opens the link of the product it now shows, in WebViewActivity.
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
import com.weltato.cm.activity.WebViewActivity;
import com.weltato.cm.bean.homeBean.Product;
import com.weltato.cm.glide.ImgLoader;

import java.util.List;

/**
 * One row per product; a tap opens the product's link.
 */
public class ChanneAdapter extends RecyclerView.Adapter<ChanneAdapter.Vh> {
    private Context mContext;
    /**
     * Held by reference. Changes the caller makes show up only after a notify call on this
     * adapter.
     */
    private final List<Product> mList;
    private LayoutInflater mInflater;

    public ChanneAdapter(Context context, List<Product> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.channe_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        holder.setData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img_logo;
        TextView tv_name;
        TextView tv_desc;

        public Vh(@NonNull View itemView) {
            super(itemView);
            img_logo = itemView.findViewById(R.id.img_logo);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }

        void setData(final Product bean) {
            ImgLoader.displayCorners(mContext, bean.getProduct_logo(), img_logo);
            tv_name.setText(bean.getProduct_name());
            tv_desc.setText(bean.getProduct_desc());
            // setOnClickListener replaces the previous listener rather than adding one, so a
            // recycled row never keeps the old product's click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tag_url goes unchanged to WebViewActivity, which passes it to loadUrl.
                    WebViewActivity.forward(mContext, bean.getTag_url());
                }
            });
        }
    }
}
