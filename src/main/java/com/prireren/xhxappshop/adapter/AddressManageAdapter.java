/*
 * Lists saved delivery addresses, each with a default marker, an edit button and a delete button,
 * and keeps the local list in step with the server after default and delete requests. getView
 * writes the row position into the tag of the three clickable views; onClick reads that tag and
 * dispatches on the view id. Setting a default and deleting each post the user token and the
 * address id, and change the list and call notifyDataSetChanged only on the success code. An
 * isdefault value of 1 marks the default address and 2 any other.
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

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.mine.AddAddressActivity;
import com.prireren.xhxappshop.activity.mine.AddressActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.AddressBean;
import com.prireren.xhxappshop.entity.base.BaseEntity;
import com.prireren.xhxappshop.view.ConfirmDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddressManageAdapter extends SimpleAdapter<AddressBean.DataBean> {

    private OnItemClickListener itemClickListener;

    public AddressManageAdapter(Context context, List<AddressBean.DataBean> data) {
        super(context, data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the list's own bean at that position; an invalid position throws from the list.
     */
    public AddressBean.DataBean getItemData(int position) {
        return data.get(position);
    }

    @Override
    public void onClick(View v) {
        // Every view routed here carries its row position as an Integer tag set in getView.
        int pos = (int) v.getTag();
        switch (v.getId()) {
            case R.id.iv_IsDefault:
                // Only a non-default address triggers a request; tapping the current default does
                // nothing.
                if (data.get(pos).getIsdefault() == 2)
                postSetDefaultAddress(pos);
                break;
            case R.id.ll_Edit:
                Bundle bundle = new Bundle();
                bundle.putString(StringConfig.TypeKey, StringConfig.EditKey);
                bundle.putSerializable(StringConfig.AddressInfoKey, data.get(pos));
                ((BaseActivity) context).startAct(AddAddressActivity.class, bundle, AddressActivity.UpdateAddress);
                break;
            case R.id.ll_Delete:
                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.setTvContent(context.getString(R.string.is_delete_address));
                // The first listener only closes the dialog; the second sends the delete request
                // and then closes it.
                confirmDialog.setBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postDeleteAddress(pos);
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
                break;
        }
    }

    /**
     * Shows the progress state before posting, and each of the three callbacks hides it again. The
     * server message is toasted after any parsed response, whatever its code, while endResponse
     * shows the network error toast.
     */
    private void postSetDefaultAddress(final int pos) {
        ((BaseActivity) context).showNetWorkState();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(WebConfig.TokenKey, BaseApplication.uToken);
        paramsMap.put(WebConfig.IdKey, data.get(pos).getId());
        BaseActivity.postData(WebConfig.SetDefaultAddressUrl, paramsMap, new Y_NetWorkSimpleResponse<BaseEntity>() {

            @Override
            public void successResponse(BaseEntity object) {
                ((BaseActivity) context).dismissNetWorkState();
                if (object.getCode() == WebConfig.SuccessCode) {
                    // Clears the flag on every row before setting it on the chosen one, so exactly
                    // one row is default; for example [1, 2, 2] with pos 2 becomes [2, 2, 1].
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setIsdefault(2);
                    }
                    data.get(pos).setIsdefault(1);
                    notifyDataSetChanged();
                }
                showToast(object.getMsg());
            }

            @Override
            public void failResponse(JSONObject jsonObject, int errorCode) {
                ((BaseActivity) context).dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                ((BaseActivity) context).dismissNetWorkState();
                showToast(context.getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    /**
     * Asks for no confirmation itself; onClick shows the dialog first.
     */
    private void postDeleteAddress(final int pos) {
        ((BaseActivity) context).showNetWorkState();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put(WebConfig.TokenKey, BaseApplication.uToken);
        paramsMap.put(WebConfig.IdKey, data.get(pos).getId());
        BaseActivity.postData(WebConfig.DeleteAddressUrl, paramsMap, new Y_NetWorkSimpleResponse<BaseEntity>() {

            @Override
            public void successResponse(BaseEntity object) {
                ((BaseActivity) context).dismissNetWorkState();
                if (object.getCode() == WebConfig.SuccessCode) {
                    // Removes by index, so later rows shift up by one; notifyDataSetChanged
                    // rebinds them and getView rewrites their tags to the new positions.
                    data.remove(pos);
                    notifyDataSetChanged();
                }
                showToast(object.getMsg());
            }

            @Override
            public void failResponse(JSONObject jsonObject, int errorCode) {
                ((BaseActivity) context).dismissNetWorkState();
            }

            @Override
            public void endResponse() {
                ((BaseActivity) context).dismissNetWorkState();
                showToast(context.getString(R.string.msg_networkerr));
            }
        }, BaseEntity.class);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_layout, parent, false);
            viewHolder.llItem = findViewById(convertView, R.id.ll_Item, false);
            viewHolder.tvName = findViewById(convertView, R.id.tv_Name, false);
            viewHolder.tvPhone = findViewById(convertView, R.id.tv_Phone, false);
            viewHolder.tvAddress = findViewById(convertView, R.id.tv_Address, false);
            viewHolder.ivIsDefault = findViewById(convertView, R.id.iv_IsDefault, true);
            viewHolder.llEdit = findViewById(convertView, R.id.ll_Edit, true);
            viewHolder.llDetelt = findViewById(convertView, R.id.ll_Delete, true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvName.setText(data.get(position).getName());
        viewHolder.tvPhone.setText(data.get(position).getPhonenum());

        // Each part is preceded by a space and the detail follows the last part directly; for
        // example province P, city C, zone Z, town T, village V and detail D give " P C Z T VD".
        String address = " " + data.get(position).getProvince() + " " + data.get(position).getCity() +
                " " + data.get(position).getZone() + " " + data.get(position).getTown() + " " +
                data.get(position).getVillage();
        viewHolder.tvAddress.setText(address + data.get(position).getDetail());

        // Values other than 1 and 2 set no image, so a recycled row keeps the marker it last
        // showed.
        if (data.get(position).getIsdefault() == 2) {
            viewHolder.ivIsDefault.setImageResource(R.mipmap.circle_nor);
        } else if (data.get(position).getIsdefault() == 1) {
            viewHolder.ivIsDefault.setImageResource(R.mipmap.circle_sel);
        }
        // Tags are refreshed on each bind so a recycled row's buttons act on the address it now
        // shows.
        viewHolder.ivIsDefault.setTag(position);
        viewHolder.llEdit.setTag(position);
        viewHolder.llDetelt.setTag(position);

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llItem, llEdit, llDetelt;
        private TextView tvName, tvPhone, tvAddress;
        private ImageView ivIsDefault;
    }
}
