/*
 * A focusable drop-down popup that shows KeyVal entries through DropDownListAdapter and forwards
 * item taps to one OnItemClickListener. The inner listener set in init relays every row tap. The
 * overridden dismiss sends a (-1, "-1", "") callback before closing, so callers learn the popup
 * closed without a choice. dismisss closes without that callback.
 */
package com.prireren.xhxappshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.DropDownListAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.entity.KeyVal;

import java.util.List;

public class PopUpWindow extends PopupWindow {
    private Context context;
    private ListView lvList;
    private DropDownListAdapter dropDownListAdapter;
    /**
     * Callback supplied by the caller; while it is null, row taps and close notices are dropped.
     */
    private OnItemClickListener onItemClickListener;

    public PopUpWindow(Context context) {
        super(context);
        init(context);
    }

    public PopUpWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);

        init(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setPopWidth(int w){
        this.setWidth(w);
    }

    private void init(Context context){
        this.context = context;
        View view = View.inflate(this.context, R.layout.popup_clist_layout, null);

        setContentView(view);
        //覆盖popwindow区域
        setFocusable(true);
        //设置popwindow弹出的大小，必须设置，否则没有弹窗
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体背景
        setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.popup_clist));

        lvList = view.findViewById(R.id.lv_List);

        dropDownListAdapter = new DropDownListAdapter(this.context,null);
        lvList.setAdapter(dropDownListAdapter);

        // This inner listener reads the field at tap time, so setOnItemClickListener works the
        // same whether it is called before or after the popup is built.
        dropDownListAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int index, String id, String name) {
                if (onItemClickListener!=null) {
                    onItemClickListener.onClick(index, id, name);
                }
            }
        });
    }

    //显示
    public void show(View view){
        // Anchors the popup's top-left corner just below view, with no x or y offset.
        this.showAsDropDown(view,0,0);
    }

    public int getDataCount(){
        return dropDownListAdapter.getCount();
    }

    public String getDataValByPos(int pos){
        return dropDownListAdapter.getValByPos(pos);
    }

    //data
    public void setData(List<KeyVal> data){
        dropDownListAdapter.setData(data);
    }

    @Override
    public void dismiss() {
        // Index -1 signals a close without a selection, so listener code must handle a negative
        // index.
        if (onItemClickListener != null) {
            onItemClickListener.onClick(-1, "-1", "");
        }
        super.dismiss();
    }

    /**
     * Closes without the -1 callback that dismiss sends.
     */
    public void dismisss(){
        super.dismiss();
    }
}
