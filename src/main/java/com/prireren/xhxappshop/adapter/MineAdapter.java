/*
 * Shows menu entries whose id is a mipmap drawable id, which serves both as the icon image and as
 * the key for where a tap leads. getView sets the icon, the label and the skin background, and
 * stores the position on the icon. onClick reads that position back, speaks the entry's label
 * through SpeechUtils, then starts the screen matched to the id. An id with no matching case
 * produces only the speech.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.mine.AddressActivity;
import com.prireren.xhxappshop.activity.mine.MineAccountActivity;
import com.prireren.xhxappshop.activity.mine.MineCollectActivity;
import com.prireren.xhxappshop.activity.mine.MineCouponsActivity;
import com.prireren.xhxappshop.activity.mine.MineIntegralActivity;
import com.prireren.xhxappshop.activity.mine.MineRedPacketActivity;
import com.prireren.xhxappshop.activity.mine.MineWhiteBarActivity;
import com.prireren.xhxappshop.activity.order.MineOrderActivity;
import com.prireren.xhxappshop.activity.order.OrderManageActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.utils.SkinUtils;
import com.prireren.xhxappshop.utils.SpeechUtils;

import java.util.List;

public class MineAdapter extends SimpleAdapter<KeyVal>
{
    private OnItemClickListener itemClickListener;

    public MineAdapter(Context context , List<KeyVal> data)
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
            case R.id.ll_Item :
            {
                // One bundle serves every branch. Only the order and management cases put a
                // TypeKey into it; the other cases pass it empty.
                Bundle bundle = new Bundle();
                // The position comes from the icon's tag, set in getView, because the row view
                // holds none.
                int pos = (int) v.findViewById(R.id.iv_Icon).getTag();
                // Speech plays before any navigation, for every tapped entry, including ids that
                // no case matches.
                SpeechUtils.getInstance(context).play(data.get(pos).getValName());
                // Switches on the drawable id. For example, an entry built with icon_dshdd opens
                // MineOrderActivity with TypeKey 4.
                switch (data.get(pos).getId())
                {
                    case R.mipmap.icon_dfkdd :
                    {
                        // The four order icons open MineOrderActivity at tab 2 to 5 (the group tab is 1). The
                        // return/exchange and review icons open OrderManageActivity with type 1
                        // and 2.
                        bundle.putInt(StringConfig.TypeKey , 2);
                        ((BaseActivity) context).startAct(MineOrderActivity.class , bundle);
                    }
                    break;
                    case R.mipmap.icon_dfhdd :
                    {
                        bundle.putInt(StringConfig.TypeKey , 3);
                        ((BaseActivity) context).startAct(MineOrderActivity.class , bundle);
                    }
                    break;
                    case R.mipmap.icon_dshdd :
                    {
                        bundle.putInt(StringConfig.TypeKey , 4);
                        ((BaseActivity) context).startAct(MineOrderActivity.class , bundle);
                    }
                    break;
                    case R.mipmap.icon_ywcdd :
                    {
                        bundle.putInt(StringConfig.TypeKey , 5);
                        ((BaseActivity) context).startAct(MineOrderActivity.class , bundle);
                    }
                    break;
                    case R.mipmap.icon_thh :
                    {
                        bundle.putInt(StringConfig.TypeKey , 1);
                        ((BaseActivity) context).startAct(OrderManageActivity.class , bundle);
                    }
                    break;
                    case R.mipmap.icon_pjgl :
                    {
                        bundle.putInt(StringConfig.TypeKey , 2);
                        ((BaseActivity) context).startAct(OrderManageActivity.class , bundle);
                    }
                    break;
                    // This case and the four after it start their screens with the empty bundle.
                    case R.mipmap.icon_zhgl :
                    {
                        ((BaseActivity) context).startAct(MineAccountActivity.class , bundle);
                    }
                    break;
                    case R.mipmap.icon_sc :
                    {
                        ((BaseActivity) context).startAct(MineCollectActivity.class , bundle);
                    }
                    break;
                    case R.mipmap.icon_bt :
                    {
                        ((BaseActivity) context).startAct(MineWhiteBarActivity.class , bundle);
                    }
                    break;
                    case R.mipmap.icon_hb :
                    {
                        ((BaseActivity) context).startAct(MineRedPacketActivity.class , bundle);
                    }
                    break;
                    case R.mipmap.icon_jf :
                    {
                        ((BaseActivity) context).startAct(MineIntegralActivity.class , bundle);
                    }
                    break;
                    case R.mipmap.icon_yhq :
                    {
                        ((BaseActivity) context).startAct(MineCouponsActivity.class , bundle);
                    }
                    break;
                    // The address screen is started through the overload that takes no bundle.
                    case R.mipmap.icon_local :
                    {
                        ((BaseActivity) context).startAct(AddressActivity.class);
                    }
                    break;
                }
            }
            break;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_layout, parent, false);
            // ll_Item is the only view id that onClick handles.
            viewHolder.llItem = findViewById(convertView , R.id.ll_Item , true);
            viewHolder.ivIcon = findViewById(convertView , R.id.iv_Icon , false);
            viewHolder.tvText = findViewById(convertView , R.id.tv_Text , false);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The skin background is applied on every bind, so recycled rows follow the current skin.
        SkinUtils.setViewBackColor(context , viewHolder.ivIcon);

        viewHolder.tvText.setText(data.get(position).getValName());
        // The same id that picks the destination is used as the image resource, so every entry's
        // id must name a drawable.
        viewHolder.ivIcon.setImageResource(data.get(position).getId());
        // Reset on every bind because a recycled view keeps the position of its previous row.
        viewHolder.ivIcon.setTag(position);
        return convertView;
    }

    /**
     * Holds the row's child views on its tag, so rebinding skips the lookups.
     */
    private class ViewHolder
    {
        private ImageView ivIcon;
        private TextView tvText;
        private LinearLayout llItem;
    }
}
