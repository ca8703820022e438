/*
 * Builds one confirm-order row per store entry. Each row shows postage, a price made from the
 * entry total and postage, the store name, a nested goods list and an optional red packet grid.
 * Adapter-wide state is shared by every row: the red packet amount, credit, commission total and
 * amount used, the message and the display flags. The host sets this state through the setters
 * that call notifyDataSetChanged and reads the results back through the getters. Clicks and edits
 * go out through ItemControlClickListener as string type codes such as "updatepayredpack",
 * "updatepaycoupon", "updatepaycredit", "updateredpacket" and "updatecommision".
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.base.ItemChildTypeClickListener;
import com.prireren.xhxappshop.adapter.base.ItemControlClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.entity.ConfirmOrderDetailsShowBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.view.ToastView;

import java.util.List;

public class ConfirmOrderAdapter extends SimpleAdapter<ConfirmOrderDetailsShowBean.DataBean> {
    /**
     * Every row writes this value into its amount field on bind, and every row's watcher writes
     * edits back, so all rows show the same text.
     */
    private String useRedPacketNum;//红包使用金额
    private double totalCredit;//用户积分获得
    private ItemControlClickListener itemClickListener;//点击事件
    private double commisionTotal;//可用佣金总额
    private double commisionUsed;//本次用户 输入了 使用多少 佣金
    /**
     * Rows whose getIsPayComm() is 1 show the commission section only when this is 1. Any other
     * value hides the section on every row.
     */
    private int isIa;
    private String message = "";//给商家的留言
    private int isRedpacketSplit = 0;//红包是否可拆分，1可拆分时显示红包金额输入
    public ConfirmOrderAdapter(Context context, List<ConfirmOrderDetailsShowBean.DataBean> data) {
        super(context, data);
    }

    /**
     * Also clears the entered red packet amount, so switching split mode never keeps an old
     * figure, and then redraws.
     */
    public void setIsRedpacketSplit(int isRedpacketSplit) {
        this.isRedpacketSplit = isRedpacketSplit;
        useRedPacketNum="";
        notifyDataSetChanged();
    }

    public String getUseRedPacketNum() {
        return useRedPacketNum;
    }
    public void clearUseRedPacketNum(){
        useRedPacketNum="";
        notifyDataSetChanged();
    }
    /**
     * The value is shown in every row's credit field with a leading space.
     */
    public void setTotalCredit(double totalCredit){
        this.totalCredit=totalCredit;
        notifyDataSetChanged();
    }
    public void setCommisionTotal(double commisionTotal) {
        this.commisionTotal = commisionTotal;
        notifyDataSetChanged();
    }

    /**
     * This is 0 after empty, unparseable or over-limit input. Otherwise it holds the last value
     * parsed from any row's commission field.
     */
    public double getCommisionUsed() {
        return commisionUsed;
    }

    /**
     * Holds the text of whichever message field was edited last.
     */
    public String getMessage() {
        return message;
    }


    public void setIsIa(int isIa) {
        this.isIa = isIa;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemControlClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The tag cast to int is the row position set in getView. It is passed as the first argument
     * with the type "updatepayredpack".
     */
    @Override
    public void onClick(View v) {
        int id = (int) v.getTag();
        int m_id = v.getId();
        switch (m_id) {
            case R.id.rl_UserRedPacket: //选择红包
                if (itemClickListener != null) {
                    itemClickListener.onClick(id, -1, "", "updatepayredpack", "");
                }
                break;

        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_confirm_order_layout, parent, false);
            holder.tvShopName = findViewById(convertView, R.id.tv_ShopName, false);
            holder.tvNotRedPacket = findViewById(convertView, R.id.tv_NotRedPacket, false);
            holder.tvPrice = findViewById(convertView, R.id.tv_Price, false);
            holder.islvListView = findViewById(convertView, R.id.islv_ListView, false);
            holder.isgvRedPacket = findViewById(convertView, R.id.isgv_RedPacket, false);
            holder.rlUserRedPacket = findViewById(convertView, R.id.rl_UserRedPacket, true);
            holder.rltUseRedPacket = findViewById(convertView, R.id.rlt_use_redpacket, false);
            holder.edtUseRedPacket = findViewById(convertView, R.id.edt_use_redpacket, false);
            holder.edtCredit = findViewById(convertView, R.id.edt_credit, false);
            holder.rlCommision = findViewById(convertView, R.id.rl_commision, false);
            holder.edtCommision = findViewById(convertView, R.id.edt_commision, false);
            holder.tvPostage = findViewById(convertView, R.id.tv_postage, false);
            holder.edtMessage = findViewById(convertView, R.id.edt_message, false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Postage is shown as it comes from the entry, with a ￥ prefix.
        holder.tvPostage.setText("￥ "+data.get(i).getPostage());
        if (isIa == 1) {
            if (data.get(i).getIsPayComm() == 1)
                holder.rlCommision.setVisibility(View.VISIBLE);
            else
                holder.rlCommision.setVisibility(View.GONE);
        } else {
            holder.rlCommision.setVisibility(View.GONE);
        }


        // The old watcher is detached before setText. Otherwise restoring useRedPacketNum into a
        // recycled view would fire afterTextChanged and send an extra "updateredpacket" event. The
        // new watcher is attached only after the text is set.
        if (holder.redPacketWatcher != null) {
            holder.edtUseRedPacket.removeTextChangedListener(holder.redPacketWatcher);
        }
        holder.edtUseRedPacket.setText(useRedPacketNum);
        holder.edtCredit.setText(" "+totalCredit);
        // The manual amount field appears only when the row accepts red packets and split mode is
        // 1. A row that does not accept red packets hides both the picker and the field.
        if (data.get(i).getIsPayRedpack() == 1) {
            holder.rlUserRedPacket.setVisibility(View.VISIBLE);
            if(isRedpacketSplit == 1) {
                holder.rltUseRedPacket.setVisibility(View.VISIBLE);
            }else{
                holder.rltUseRedPacket.setVisibility(View.GONE);
            }
        } else {
            holder.rlUserRedPacket.setVisibility(View.GONE);
            holder.rltUseRedPacket.setVisibility(View.GONE);
        }

        // The displayed price is whatever AppUtils.add returns for the total (converted by
        // AppUtils.doubleToString) and the postage, shown with a ￥ prefix.
        double price = AppUtils.add(AppUtils.doubleToString(data.get(i).getTotal()), data.get(i).getPostage());
        holder.tvPrice.setText("￥" + price);
        // The store name is read from the first goods item, so each entry needs at least one goods
        // item.
        holder.tvShopName.setText(data.get(i).getOrderGoods().get(0).getMallGoods().getStoreName());

        //显示商品列表
        final ConfirmOrderGoodsAdapter adapter = new ConfirmOrderGoodsAdapter(context, data.get(i).getOrderGoods());
        adapter.setItemClickListener(new ItemChildTypeClickListener() {
            @Override
            public void onClick(int childType, int position, String data, String type) {
                if (itemClickListener != null) {
                    if (type.equals("updatepaycoupon")) {
                        itemClickListener.onClick(i, childType, "", "updatepaycoupon", data);
                    } else if (type.equals("updatepaycredit")) {
                        itemClickListener.onClick(i, childType, position + "", "updatepaycredit", "");
                    }
                }
            }
        });
        holder.islvListView.setAdapter(adapter);

        //显示红包列表
        if (data.get(i).getRedPackBeanList() == null || data.get(i).getRedPackBeanList().size() == 0) {
            holder.isgvRedPacket.setVisibility(View.GONE);
        } else {
            final RedPackAdapter adapter1 = new RedPackAdapter(context, data.get(i).getRedPackBeanList());
            holder.isgvRedPacket.setAdapter(adapter1);
            holder.isgvRedPacket.setVisibility(View.VISIBLE);
        }
        // onClick reads this tag to know which row was tapped.
        holder.rlUserRedPacket.setTag(i);
        holder.edtCommision.setHint("点击输入金额 (可用金额￥" + commisionTotal + ")");
        // A final copy lets the anonymous watchers reach this row's views.
        final ViewHolder viewHolder = holder;
        holder.redPacketWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed field text is stored in the shared field and reported with position
                // 0 and the amount as the last argument.
                useRedPacketNum = viewHolder.edtUseRedPacket.getText().toString().trim();
                if (itemClickListener != null) {
                    itemClickListener.onClick(0, -1, "", "updateredpacket", useRedPacketNum);
                }
            }
        };
        holder.edtUseRedPacket.addTextChangedListener(holder.redPacketWatcher);
        // Same detach-before-rebind rule as the red packet watcher, so one field never carries two
        // watchers.
        if (holder.commisionWatcher != null) {
            holder.edtCommision.removeTextChangedListener(holder.commisionWatcher);
        }
        holder.commisionWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Worked example with commisionTotal 50: typing 60 resets commisionUsed to 0,
                // clears the field and shows a toast, while typing 30 sets it to 30. Input that
                // fails to parse, such as ".", goes to the catch, which also resets and clears.
                // Clearing runs this watcher again with empty text, which keeps 0 and reports once
                // more.
                try {
                    if (!TextUtils.isEmpty(viewHolder.edtCommision.getText().toString())) {
                        if (Double.parseDouble(viewHolder.edtCommision.getText().toString()) > commisionTotal) {
                            commisionUsed = 0;
                            viewHolder.edtCommision.setText("");
                            ToastView.showToast("不能大于可用佣金金额", context);
                        } else {
                            commisionUsed = Double.parseDouble(viewHolder.edtCommision.getText().toString());

                        }
                    } else {
                        commisionUsed = 0;
                    }


                } catch (Exception e) {
                    commisionUsed = 0;
                    viewHolder.edtCommision.setText("");
                }
                // The event is sent after every change, including resets, so the host can read
                // getCommisionUsed and recompute.
                if (itemClickListener != null) {
                    itemClickListener.onClick(0, -1, "", "updatecommision", "");
                }
            }
        };
        holder.edtCommision.addTextChangedListener(holder.commisionWatcher);
        // Copies the full text into message on each change.
        holder.edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                message = s.toString();
            }
        });
        return convertView;
    }


    /**
     * Caches the row's views along with the two watchers currently attached, so a recycled view
     * can detach them before it is bound again.
     */
    private class ViewHolder {
        private TextView tvShopName;
        private TextView tvNotRedPacket;
        private ListView islvListView;
        private GridView isgvRedPacket;
        private RelativeLayout rlUserRedPacket;
        private TextView tvPrice;
        private View rltUseRedPacket;//红包金额输入区域
        private EditText edtUseRedPacket;//红包使用金额
        private EditText edtCredit;


        private RelativeLayout rlCommision;
        private EditText edtCommision;

        private TextView tvPostage;
        private EditText edtMessage;
        private TextWatcher redPacketWatcher;
        private TextWatcher commisionWatcher;
    }
}
