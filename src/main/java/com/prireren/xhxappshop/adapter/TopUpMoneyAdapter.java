/*
 * Shows preset top-up amounts as a grid of labels with exactly one highlighted as selected. The
 * selected position is held in clickId, which starts at 0, so the first entry shows as picked.
 * Tapping a label stores its tagged position, asks the host top-up screen to clear any typed
 * amount, and redraws. getView colors each label by the current skin and by whether its position
 * equals clickId. getMoney gives the host the chosen label without its last character.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.topup.TopUpActivity;
import com.prireren.xhxappshop.activity.topup.VipTopUpActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.List;

public class TopUpMoneyAdapter extends SimpleAdapter<String> {
    private OnItemClickListener itemClickListener;

    //默认选中item
    private int clickId = 0;

    public TopUpMoneyAdapter(Context context, List<String> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getClickId() {
        return clickId;
    }

    /**
     * Setting the selection redraws the list so only the new position shows the filled background;
     * a value outside the list leaves no row highlighted.
     */
    public void setClickId(int clickId) {
        this.clickId = clickId;
        notifyDataSetChanged();
    }

    /**
     * Returns the entry at the position with its last character removed, so a four-character label
     * yields its first three; the entry must not be empty.
     */
    public String getMoney(int position){
        String str = data.get(position);
        String s = str.substring(0, str.length()-1);
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Money:
                // The selected position comes from the tag set in getView.
                clickId = (int) v.getTag();
                // A preset pick clears any amount typed in the host screen so only one amount is
                // in play; hosts of other types are not told.
                if (context instanceof TopUpActivity){
                    ((TopUpActivity) context).cleanEtMoney();
                }else if (context instanceof VipTopUpActivity){
                    ((VipTopUpActivity) context).cleanEtMoney();
                }
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_top_up_money_layout, parent, false);
            holder.tvMoney = findViewById(convertView, R.id.tv_Money, true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Skin type 0 and any unknown type use green, 1 red and 2 yellow. In each, the selected
        // row gets the filled background and white text, and other rows get the outline and the
        // skin's text color.
        switch (SkinUtils.getSkinType(context)) {
            case 0:
                if (position == clickId) {
                    holder.tvMoney.setBackgroundResource(R.drawable.bg_b_round_fill_xhxgreen_bg);
                    holder.tvMoney.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.tvMoney.setBackgroundResource(R.drawable.bg_b_round_xhxgreen_bg);
                    SkinUtils.setViewTextColor(context, holder.tvMoney);
                }
                break;
            case 1:
                if (position == clickId) {
                    holder.tvMoney.setBackgroundResource(R.drawable.bg_b_round_fill_xhxred_bg);
                    holder.tvMoney.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.tvMoney.setBackgroundResource(R.drawable.bg_b_round_xhxred_bg);
                    SkinUtils.setViewTextColor(context, holder.tvMoney);
                }
                break;
            case 2:
                if (position == clickId) {
                    holder.tvMoney.setBackgroundResource(R.drawable.bg_b_round_fill_xhxyellow_bg);
                    holder.tvMoney.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.tvMoney.setBackgroundResource(R.drawable.bg_b_round_xhxyellow_bg);
                    SkinUtils.setViewTextColor(context, holder.tvMoney);
                }
                break;
            default:
                if (position == clickId) {
                    holder.tvMoney.setBackgroundResource(R.drawable.bg_b_round_fill_xhxgreen_bg);
                    holder.tvMoney.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    holder.tvMoney.setBackgroundResource(R.drawable.bg_b_round_xhxgreen_bg);
                    SkinUtils.setViewTextColor(context, holder.tvMoney);
                }
                break;
        }
        holder.tvMoney.setText(data.get(position));
        // Retagged on every bind so a recycled row reports its current position.
        holder.tvMoney.setTag(position);

        return convertView;
    }

    private class ViewHolder {
        private TextView tvMoney;
    }
}
