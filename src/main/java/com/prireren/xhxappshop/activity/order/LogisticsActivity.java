/*
 * Shows the logistics history of one order item, passed in as a serializable extra named "data".
 * initData binds the header views and the list, attaches an adapter that starts with no data, then
 * fills it with the item's return information. If the extra cannot be read or applied, a
 * no-logistics toast is shown instead.
 */
package com.prireren.xhxappshop.activity.order;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.LogisticsInfoAdapterNew;
import com.prireren.xhxappshop.entity.OrderDetailsBean;
import com.prireren.xhxappshop.view.ToastView;

public class LogisticsActivity extends BaseActivity {

    private ImageView ivGoodsIcon;
    private TextView tvState, tvCompany, tvId;
    private ListView lvLogisticsInfo;
    private LogisticsInfoAdapterNew logisticsInfoAdapter;
    private OrderDetailsBean.DataBean.OrderGoodsListBean dataBean;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_logistics);
    }

    @Override
    public void initData() {
        super.initData();
        initImmersionBar();

        setTitleBarViewTitle(R.string.logistics_info);

        ivGoodsIcon = findViewById(R.id.iv_GoodsIcon, false);
        tvState = findViewById(R.id.tv_State, false);
        tvCompany = findViewById(R.id.tv_Company, false);
        tvId = findViewById(R.id.tv_Id, false);

        lvLogisticsInfo = findViewById(R.id.lv_LogisticsInfo, false);

        logisticsInfoAdapter = new LogisticsInfoAdapterNew(this, null);
        lvLogisticsInfo.setAdapter(logisticsInfoAdapter);


        // A missing extra leaves dataBean null, so the getter call throws, and an extra of another
        // type throws on the cast; both cases land in the catch below.
        try {
            dataBean = (OrderDetailsBean.DataBean.OrderGoodsListBean) getIntent().getSerializableExtra("data");
            logisticsInfoAdapter.setData(dataBean.getMallReturnInformation());
        } catch (Exception exception) {
            ToastView.showToast(getResources().getString(R.string.has_no_logistics), LogisticsActivity.this);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }
}
