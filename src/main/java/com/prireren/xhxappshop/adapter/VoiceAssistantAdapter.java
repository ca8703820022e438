/*
 * Builds a list whose rows take one of three layouts, chosen by each VoiceImBean's type. Types 1
 * and 2 show the bean's content text, each in its own layout. Type 3 shows the bean's goods list
 * in an expanding grid with a look-more view. Tapping look-more reads the row position from its
 * tag and takes that bean's search key. If the key is not empty, it opens SearchDetailsActivity
 * through the hosting BaseActivity.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.home.SearchDetailsActivity;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.VoiceImBean;
import com.prireren.xhxappshop.view.MyExpandGridView;

import java.util.List;

public class VoiceAssistantAdapter extends SimpleAdapter<VoiceImBean> {

    public VoiceAssistantAdapter(Context context, List<VoiceImBean> data) {
        super(context, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only tv_LookMore is registered for clicks, and getView tags it with its row
            // position.
            case R.id.tv_LookMore:
                int position = (int) v.getTag();
                toSearch(data.get(position).getSearchKey());
                break;

            default:
                break;
        }
    }

    /**
     * Null or empty keys start nothing. The bundle carries search type 1 under
     * WebConfig.SearchTypeKey and the key under StringConfig.SearchStr. The context must be a
     * BaseActivity for the cast to startAct.
     */
    private void toSearch(String value) {
        if (value != null && value.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(WebConfig.SearchTypeKey, 1);
            bundle.putString(StringConfig.SearchStr, value);
            ((BaseActivity) context).startAct(SearchDetailsActivity.class, bundle);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored and a new row is inflated on each call, so a recycled view
        // holding another type's layout is never rebound. The holders are set as tags but never
        // read back.
        if (data.get(position).getType() == 1) {
            ViewOneSelfHolder holder = new ViewOneSelfHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_im_oneself_layout, parent, false);
            holder.tvOneselfContent = findViewById(convertView, R.id.tv_OneselfContent, false);
            convertView.setTag(holder);
            holder.tvOneselfContent.setText(data.get(position).getContent());
        } else if (data.get(position).getType() == 2) {
            ViewOthersideHolder holder = new ViewOthersideHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_im_otherside_layout, parent, false);
            holder.tvOthersideContent = findViewById(convertView, R.id.tv_OthersideContent, false);
            convertView.setTag(holder);
            holder.tvOthersideContent.setText(data.get(position).getContent());
        } else if (data.get(position).getType() == 3) {
            ViewGoodsHolder holder = new ViewGoodsHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_im_goods_layout, parent, false);
            holder.sdvGridView = findViewById(convertView, R.id.sdv_GridView, false);
            holder.tvLookMore = findViewById(convertView, R.id.tv_LookMore, true);
            convertView.setTag(holder);

            // Without a goods list the grid gets no adapter from this call. With one, a new
            // SearchAdapter is built on every bind.
            if (data.get(position).getGoodsList() != null) {
                SearchAdapter adapter = new SearchAdapter(context, data.get(position).getGoodsList());
                holder.sdvGridView.setAdapter(adapter);
            }
            // The tag lets onClick find which bean's search key to use.
            holder.tvLookMore.setTag(position);
        }
        return convertView;
    }

    /**
     * 对方ViewHolder
     */
    private class ViewOthersideHolder {
        private TextView tvOthersideContent;
    }

    /**
     * 我的ViewHolder
     */
    private class ViewOneSelfHolder {
        private TextView tvOneselfContent;
    }

    /**
     * 商品+查看更多ViewHolder
     */
    private class ViewGoodsHolder {
        private MyExpandGridView sdvGridView;
        private TextView tvLookMore;
    }
}
