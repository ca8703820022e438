/*
 * Shows the goods category list as a single-selection column: each item has an isClick flag, and a
 * flagged row is drawn white with skin-coloured text and line while the others are gray. onClick
 * reports the tapped category's position, id and name to the listener, then moves the flag to it
 * and redraws. setClickDefault flags the first item. getBanner and getChildrenData give callers
 * the banner and subcategories of a position.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.GoodsTypeBean;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.List;

public class MainSortAdapter extends SimpleAdapter<GoodsTypeBean.DataBean> {

    private OnItemClickListener itemClickListener;

    public MainSortAdapter(Context context, List<GoodsTypeBean.DataBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Only sets item 0's flag and leaves the others as they are; an empty list is left alone and
     * nothing is redrawn.
     */
    public void setClickDefault() {
        if (data.size() != 0) {
            data.get(0).setClick(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Both lookups index data directly, so position must be within 0 to size minus one.
     */
    public String getBanner(int position) {
        return data.get(position).getBanner();
    }

    public List<GoodsTypeBean.DataBean.ChildrenBean> getChildrenData(int position) {
        return data.get(position).getChildren();
    }

    /**
     * 处理子view的点击事件
     *
     * @param v 被点击view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Item:
                // The clicked view is the row container, so the position is read from the name
                // view inside it, tagged in getView.
                int position = (int) v.findViewById(R.id.tv_TypeName).getTag();
                if (itemClickListener != null) {
                    itemClickListener.onClick(position, data.get(position).getId(), data.get(position).getName());
                }
                // Clearing every flag before setting the tapped one keeps exactly one row
                // selected; for example tapping position 2 after 0 leaves only item 2 flagged.
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setClick(false);
                }
                data.get(position).setClick(true);
                // Redraws all rows so the old selection turns gray and the new one white.
                notifyDataSetChanged();
                break;
            default:
        }
    }

    /**
     * 获取视图，赋值
     *
     * @param position    所在位置
     * @param convertView 复用的view
     * @param parent      父view
     * @return 完成的view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_type_layout, parent, false);
            holder.rlItem = findViewById(convertView, R.id.rl_Item, true);
            holder.tvTypeName = findViewById(convertView, R.id.tv_TypeName, false);
            holder.vLine = findViewById(convertView, R.id.v_Line, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTypeName.setText(data.get(position).getName());
        // Each branch sets background, text and line colour, so a recycled row never keeps the
        // look of its former selection state.
        if (data.get(position).isClick()) {
            holder.rlItem.setBackgroundColor(context.getResources().getColor(R.color.white));
            SkinUtils.setViewTextColor(context, holder.tvTypeName);
            SkinUtils.setViewBackColor(context, holder.vLine);
        } else {
            holder.rlItem.setBackgroundColor(context.getResources().getColor(R.color.sort_gray));
            holder.tvTypeName.setTextColor(context.getResources().getColor(R.color.gray_text));
            holder.vLine.setBackgroundColor(context.getResources().getColor(R.color.gray_text));
        }
        holder.tvTypeName.setTag(position);
        return convertView;
    }

    private class ViewHolder {
        private RelativeLayout rlItem; // item
        private TextView tvTypeName; // 分类名称
        private View vLine; // 选中线
    }
}
