/*
 * A bottom-anchored address picker with five level tabs: province, city, area, county and town.
 * Each tab is a text view with an underline view, and all five share one LoadListView of AreaBean
 * rows. The dialog keeps no selection state. The caller handles row taps from setItemClickListener
 * and tab clicks from the two setBtnOnClickListener overloads. It then writes labels with the
 * setTv methods, marks the active tab with showVArea and reloads rows with setAreaList.
 */
package com.prireren.xhxappshop.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.AreaAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.entity.AreaBean;
import com.prireren.xhxappshop.utils.DensityUtils;
import com.prireren.xhxappshop.view.LoadListView.LoadListView;

import java.util.List;

public class SelectAreaDialog extends Dialog {
    /**
     * Tab labels; their click handlers come from the setBtnOnClickListener overloads.
     */
    private TextView tvProvince,tvCity,tvArea,tvCounty,tvTown;
    /**
     * One underline marker per tab; showVArea leaves at most one of them visible.
     */
    private View vProvince,vCity,vArea,vCounty,vTown;
    private LoadListView llvLoadView;
    private AreaAdapter areaAdapter;

    public SelectAreaDialog(@NonNull Context context) {
        super(context, R.style.transceiver_dialog);
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.dialog_select_area_layout);
        setCancelable(false);
        // In Dialog, setCanceledOnTouchOutside(true) turns cancelable back on, so in this order
        // the dialog can be closed by the back key and by taps outside it.
        setCanceledOnTouchOutside(true);

        tvProvince = findViewById(R.id.tv_Province);
        tvCity = findViewById(R.id.tv_City);
        tvArea = findViewById(R.id.tv_Area);
        tvCounty = findViewById(R.id.tv_County);
        tvTown = findViewById(R.id.tv_Town);

        vProvince = findViewById(R.id.v_Province);
        vCity = findViewById(R.id.v_City);
        vArea = findViewById(R.id.v_Area);
        vCounty = findViewById(R.id.v_County);
        vTown = findViewById(R.id.v_Town);

        llvLoadView = findViewById(R.id.llv_LoadView);
        llvLoadView.setPullLoadEnable(false);

        // Rows start empty, and setAreaList supplies each level's list.
        areaAdapter = new AreaAdapter(context, null);
        llvLoadView.setAdapter(areaAdapter);

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtils.getScreenW(context);
        // Half the screen height minus 50; for example, a screen height of 1920 gives 960 - 50 =
        // 910.
        layoutParams.height = DensityUtils.getScreenH(context)/2-50 ;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * val picks the marker to show: 1 province, 2 city, 3 area, 4 county, 5 town; any other value
     * leaves all five hidden.
     */
    public void showVArea(int val){
        // All markers are hidden first, so the previous tab's marker never stays on.
        vProvince.setVisibility(View.GONE);
        vCity.setVisibility(View.GONE);
        vArea.setVisibility(View.GONE);
        vCounty.setVisibility(View.GONE);
        vTown.setVisibility(View.GONE);

        switch (val){
            case 1:
                vProvince.setVisibility(View.VISIBLE);
                break;
            case 2:
                vCity.setVisibility(View.VISIBLE);
                break;
            case 3:
                vArea.setVisibility(View.VISIBLE);
                break;
            case 4:
                vCounty.setVisibility(View.VISIBLE);
                break;
            case 5:
                vTown.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setTvProvince(String text){
        tvProvince.setText(text);
    }
    public void setTvCity(String text){
        tvCity.setText(text);
    }
    public void setTvArea(String text){
        tvArea.setText(text);
    }
    public void setTvCounty(String text){
        tvCounty.setText(text);
    }
    public void setTvTown(String text){
        tvTown.setText(text);
    }

    public void setItemClickListener(OnItemClickListener onItemClick){
        areaAdapter.setItemClickListener(onItemClick);
    }

    /**
     * Wires the first three tabs; the county and town tabs are wired by the two-argument overload.
     */
    public void setBtnOnClickListener(View.OnClickListener province,View.OnClickListener city,View.OnClickListener area){
        tvProvince.setOnClickListener(province);
        tvCity.setOnClickListener(city);
        tvArea.setOnClickListener(area);
    }

    public void setBtnOnClickListener(View.OnClickListener county,View.OnClickListener town){
        tvCounty.setOnClickListener(county);
        tvTown.setOnClickListener(town);
    }

    /**
     * Replaces the rows shown in the shared list.
     */
    public void setAreaList(List<AreaBean.DataBean> data){
        areaAdapter.setData(data);
    }
}
