/*
 * Lists goods for new users with a cover image and a name, and opens GoodsDetailsActivity for the
 * tapped goods. getView stores the row position on the cover image. onClick reads it back from the
 * tapped row to find the goods id, which it passes under the key "goodsId".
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
import com.prireren.xhxappshop.entity.NewUserGoodsBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;

import java.util.List;

public class NewUserGoodsAdapter extends SimpleAdapter<NewUserGoodsBean.DataBean>
{
    private OnItemClickListener itemClickListener;

    public NewUserGoodsAdapter(Context context , List<NewUserGoodsBean.DataBean> data)
    {
        super(context , data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_Item:
            {
                // The position is read from the cover image's tag, because the row view itself
                // holds none.
                int pos = (int) v.findViewById(R.id.iv_GoodsIcon).getTag();
                Bundle bundle = new Bundle();
                // Uses the same "goodsId" key that MessageListAdapter uses to start
                // GoodsDetailsActivity.
                bundle.putString("goodsId" , data.get(pos).getId());
                ((BaseActivity) context).startAct(GoodsDetailsActivity.class , bundle);
            }
            break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_user_layout, parent, false);
            viewHolder.rlItem = findViewById(convertView , R.id.rl_Item , true);
            viewHolder.ivGoodsIcon = findViewById(convertView , R.id.iv_GoodsIcon , false);
            viewHolder.tvGoodsName = findViewById(convertView , R.id.tv_GoodsName , false);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The cover URL goes through AppUtils.ImageUrlPs before it is loaded into the image view.
        PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getCoverUrl()), viewHolder.ivGoodsIcon);
        viewHolder.tvGoodsName.setText(data.get(position).getName());
        // Reset on every bind, because a recycled view still holds the position of the row it
        // showed before.
        viewHolder.ivGoodsIcon.setTag(position);

        return convertView;
    }

    /**
     * Keeps the row's child views on its tag, so recycled rows skip the lookups.
     */
    private class ViewHolder
    {
        private RelativeLayout rlItem;
        private ImageView ivGoodsIcon;
        private TextView tvGoodsName;
    }

}
