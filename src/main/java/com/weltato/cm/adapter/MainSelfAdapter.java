/*
 * Same bind pattern as ChanneAdapter, but for Product_class rows: the picture through
 * ImgLoader.displayCorners and the class name as text. A row tap opens tag_url in WebViewActivity.
 * The list comes from the caller and is held by reference, not copied.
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
import com.weltato.cm.bean.homeBean.Product_class;
import com.weltato.cm.glide.ImgLoader;

import java.util.List;

/**
 * The user centre's service rows; a tap opens the row's link.
 */
public class MainSelfAdapter extends RecyclerView.Adapter<MainSelfAdapter.Vh> {
    private Context mContext;
    private final List<Product_class> mList;
    private LayoutInflater mInflater;

    public MainSelfAdapter(Context context, List<Product_class> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.self_adapter, parent, false));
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
        ImageView img_icon;
        TextView tv_name;

        public Vh(@NonNull View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }

        /**
         * Each bind overwrites the icon, the name and the click listener, so a recycled row shows
         * only the current bean.
         */
        void setData(final Product_class bean) {
            ImgLoader.displayCorners(mContext, bean.getClass_pic(), img_icon);
            tv_name.setText(bean.getClass_name());
            // The listener captures this bind's bean and replaces any listener set on an earlier
            // bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.forward(mContext, bean.getTag_url());
                }
            });
        }
    }
}
