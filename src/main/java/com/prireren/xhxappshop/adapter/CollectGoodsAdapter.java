/*
 * Shows collected goods as rows with image, name, sales, rating, price and collection count, and
 * opens the goods detail screen when a row is tapped. getView fills each row from the item and its
 * nested mall-goods object, and stores the row position in the name TextView's tag. onClick
 * handles taps on the row container and reads that tag from the name view inside it. It then
 * passes the item's goodsId to GoodsDetailsActivity, casting the context to BaseActivity, so the
 * context must be one.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.CollectListGoodsBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class CollectGoodsAdapter extends SimpleAdapter<CollectListGoodsBean.DataBean.ItemsBean>{
    private OnItemClickListener itemClickListener;

    public CollectGoodsAdapter(Context context, List<CollectListGoodsBean.DataBean.ItemsBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_Item:
                // The position lives on the name TextView rather than on the tapped container, so
                // the lookup goes through that child. Both views come from the same inflated row,
                // so the tag matches the tapped row.
                int index= (int) v.findViewById(R.id.tv_GoodsName).getTag();
                Bundle bundle = new Bundle();
                bundle.putString("goodsId", data.get(index).getGoodsId());
                ((BaseActivity) context).startAct(GoodsDetailsActivity.class, bundle);
                break;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        View view;

        if(convertView==null){
            holder=new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_collect_goods_layout, parent, false);
            // Only the row container gets true, and its id is the only one onClick handles.
            holder.rlItem=findViewById(view,R.id.rl_Item,true);
            holder.ivGoodsIcon = findViewById(view, R.id.iv_GoodsIcon, false);
            holder.tvActivityPrice = findViewById(view,R.id.tv_ActivityPrice,false);
            holder.tvGoodsName = findViewById(view,R.id.tv_GoodsName,false);
            holder.tvPastPrice = findViewById(view,R.id.tv_PastPrice,false);
            holder.tvSales = findViewById(view,R.id.tv_Sales,false);
            holder.tvPraiseRate = findViewById(view,R.id.tv_PraiseRate,false);
            holder.tvCollection = findViewById(view,R.id.tv_Collection,false);

            view.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // A null cover URL skips loading and clears the ImageView's current image.
        // getMallGoods must not be null for any row.
        if(data.get(position).getMallGoods().getCoverUrl() != null){
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getMallGoods().getCoverUrl()), holder.ivGoodsIcon);
        }else {
            holder.ivGoodsIcon.setImageDrawable(null);
        }

        holder.tvGoodsName.setText(data.get(position).getGoodsName());
        // The sales count is formatted into the collected_goodssales resource, which must hold a
        // matching format specifier.
        String sales = String.format(context.getString(R.string.collected_goodssales), data.get(position).getMallGoods().getBaseSales());
        holder.tvSales.setText(sales);
        holder.tvPraiseRate.setText("评价 "+data.get(position).getMallGoods().getBaseScore()+"分");
        // The price gets a yen-sign prefix and shows getOriginalPrice as returned.
        holder.tvActivityPrice.setText("￥"+data.get(position).getMallGoods().getOriginalPrice());
        holder.tvCollection.setText("收藏 "+data.get(position).getMallGoods().getBaseCollection());

        // This is set on every call, including for recycled rows, so a reused row never keeps the
        // position of the item it showed before.
        holder.tvGoodsName.setTag(position);

        return view;
    }

    private class ViewHolder{
        private RelativeLayout rlItem;//条目
        private ImageView ivGoodsIcon;//图标
        private TextView tvActivityPrice;//活动价
        private TextView tvGoodsName;//商品名称
        private TextView tvPastPrice;//以前的价格
        private TextView tvSales;//销量
        private TextView tvPraiseRate;//好评率
        private TextView tvCollection;//收藏次数
    }
}
