/*
 * Lists string values as tappable cells, greys out and disables values missing from an optional
 * set of available ones, and highlights one selected cell. setExistData and setSelectedPosition
 * store their state and call notifyDataSetChanged, so visible cells are redrawn against it.
 * onClick passes a tapped cell's position to the listener and leaves selectedPosition unchanged.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;

import java.util.List;

public class ClothesInfoAdapter extends SimpleAdapter<String>{
    private OnItemClickListener itemClickListener;
    /**
     * -1 matches no position, so nothing is highlighted until a caller sets one.
     */
    private int selectedPosition=-1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    private List<String> existDatas;
    public ClothesInfoAdapter(Context context, List<String> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_value:
                int index= (int) v.getTag();
                // The listener must be set before a tap reaches here, and both string arguments
                // are empty.
                itemClickListener.onClick(index,"","");
                break;
        }
    }

    public void setExistData(List<String> existDatas){
        this.existDatas=existDatas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        View view;

        if(convertView==null){
            holder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_clothes_info,parent,false);
            holder.tvValue=findViewById(view,R.id.tv_value,true);

            view.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
            view=convertView;
        }

        holder.tvValue.setText(data.get(position));
        holder.tvValue.setTag(position);

        // Disabled views don't respond to taps. Example: with existDatas ["S","M"], the value "L"
        // is drawn grey and disabled.
        if(isExist(data.get(position))){
            holder.tvValue.setTextColor(context.getResources().getColor(R.color.black_text));
            holder.tvValue.setEnabled(true);
        }else {
            holder.tvValue.setTextColor(context.getResources().getColor(R.color.gray_bg));
            holder.tvValue.setEnabled(false);
        }

        // Checking isEnabled keeps a selected value unhighlighted once it becomes unavailable.
        if (selectedPosition==position&&holder.tvValue.isEnabled()){
            holder.tvValue.setBackgroundResource(R.drawable.shape_corner);
        }else {
            holder.tvValue.setBackgroundResource(R.color.white);
        }

        return view;
    }

    private class ViewHolder{
        private TextView tvValue;
    }

    private boolean isExist(String str){
        // null means no filter, so every value is available, while a non-null empty list makes
        // none available. str.equals is called, so values in data must not be null.
        if (existDatas==null){
            return true;
        }

        if (existDatas!=null&&existDatas.size()>0){
            for (int i=0;i<existDatas.size();i++){
                if (str.equals(existDatas.get(i))){
                    return true;
                }
            }
        }

        return false;
    }
}
