/*
 * Lists message rows and turns taps into read requests, payment screens or goods screens. getView
 * binds each row and stores the row position on the content text, which onClick reads back. While
 * a message has isRead 2, its real content is hidden. A tap on such a row calls postReadMsgData,
 * which posts the token, id and msgType and, on success, sets isRead to 1, redraws the list and,
 * for msgType 2, opens the goods. Call setMsgType before the list binds, because msgType decides
 * both whether the goods icon shows and where taps lead.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.NetWorkResponse;
import com.prireren.xhxappshop.activity.order.PushPayActivity;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.MessageBean;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SkinUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageListAdapter extends SimpleAdapter<MessageBean.DataBean.ItemsBean>
{
    private OnItemClickListener itemClickListener;
    /**
     * Defaults to 1. The value 2 makes rows show the goods cover and open GoodsDetailsActivity,
     * and the value is also sent as the type of the read request.
     */
    private int msgType = 1;

    public MessageListAdapter(Context context , List<MessageBean.DataBean.ItemsBean> data)
    {
        super(context , data);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setMsgType(int msgType)
    {
        this.msgType = msgType;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_Item:
            {
                // The row view carries no position of its own, so it is read from the content
                // text's tag that getView sets on every bind.
                int pos = (int) v.findViewById(R.id.tv_Content).getTag();
                if(data.get(pos).getIsRead() == 2)
                {
                    postReadMsgData(pos);
                }
                //跳转到付款页面
                if(data.get(pos).getMark() == 2)
                {
                    //付款
                    String[] _orderIds = data.get(pos).getParaValues().split(",");
                    // Each comma-separated order id in paraValues starts its own PushPayActivity
                    // with a fresh bundle. For example, "a,b" starts two, and a value with no
                    // comma starts one.
                    for(int i = 0 ; i < _orderIds.length ; i++)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString(WebConfig.OrderIdKey , _orderIds[i]);
                        ((BaseActivity) context).startAct(PushPayActivity.class , bundle);
                    }

                }
                // An unread row opens the goods once the read request answers.
                if(msgType == 2 && data.get(pos).getIsRead() != 2)
                {
                    // For msgType 2, an already-read row opens the goods here. An unread row
                    // reaches them only through the success callback of postReadMsgData.
                    toGoodsDetails(data.get(pos).getMallGoods().getId());
                }
            }
            break;
            case R.id.tv_Content:
            {
                // Tapping the content text alone marks the message read; the answer opens a coupon message's goods.
                int pos = (int) v.getTag();
                // Unlike a row tap, this path never opens payment, and a tap on a message that is
                // already read does nothing.
                if(data.get(pos).getIsRead() == 2)
                {
                    postReadMsgData(pos);
                }
            }
            break;
        }
    }

    /**
     * Starts the goods screen with the id under the key "goodsId", the same key
     * NewUserGoodsAdapter uses.
     */
    private void toGoodsDetails(String id)
    {
        Bundle bundle = new Bundle();
        bundle.putString("goodsId" , id);
        ((BaseActivity) context).startAct(GoodsDetailsActivity.class , bundle);
    }

    /**
     * Shows the network indicator, then posts the token, message id and msgType to ReadMessageUrl.
     * Each of the three callbacks dismisses the indicator again.
     */
    private void postReadMsgData(final int pos)
    {
        ((BaseActivity) context).showNetWorkState();
        Map<String, String> map = new HashMap<>();
        map.put(WebConfig.TokenKey , BaseApplication.uToken);
        map.put(WebConfig.IdKey , data.get(pos).getId());
        map.put(WebConfig.TypeKey , msgType + "");
        BaseActivity.postData(WebConfig.ReadMessageUrl, map, new NetWorkResponse()
        {
            @Override
            public void successResponse(String response)
            {
                ((BaseActivity) context).dismissNetWorkState();
                // Marking the row read and redrawing replaces the placeholder with the real
                // content in gray, so later taps on it no longer post.
                data.get(pos).setIsRead(1);
                notifyDataSetChanged();
                if (msgType == 2)
                {
                    toGoodsDetails(data.get(pos).getMallGoods().getId());
                }
            }

            @Override
            public void failResponse(JSONObject object, String errorMsg)
            {
                ((BaseActivity) context).dismissNetWorkState();
                showToast(errorMsg);
            }

            // This callback shows the generic network error text instead of a message from the
            // server.
            @Override
            public void endResponse()
            {
                ((BaseActivity) context).dismissNetWorkState();
                showToast(context.getString(R.string.msg_networkerr));
            }
        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder = null;
        if(convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list_layout, parent, false);
            viewHolder.rlItem = findViewById(convertView , R.id.rl_Item , true);
            viewHolder.tvTitle = findViewById(convertView , R.id.tv_Title , false);
            viewHolder.tvContent = findViewById(convertView , R.id.tv_Content , false);
            viewHolder.tvMsgTime = findViewById(convertView , R.id.tv_MsgTime , false);
            viewHolder.ivGoodsIcon = findViewById(convertView , R.id.iv_GoodsIcon , false);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvMsgTime.setText(data.get(position).getCreateDate());
        viewHolder.tvTitle.setText(data.get(position).getTitle());
        // isRead 2 shows the title_look string in the skin color in place of the content, until a
        // read request succeeds.
        if(data.get(position).getIsRead() == 2)
        {
            viewHolder.tvContent.setText(context.getString(R.string.title_look));
            SkinUtils.setViewTextColor(context , viewHolder.tvContent);
        }
        else
        {
            viewHolder.tvContent.setText(data.get(position).getContent());
            viewHolder.tvContent.setTextColor(context.getResources().getColor(R.color.gray_text));
        }
        // Only msgType 2 calls getMallGoods here. Other types hide the icon without reading it.
        if(msgType == 2)
        {
            viewHolder.ivGoodsIcon.setVisibility(View.VISIBLE);
            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(data.get(position).getMallGoods().getCoverUrl()), viewHolder.ivGoodsIcon);
        }else
        {
            viewHolder.ivGoodsIcon.setVisibility(View.GONE);
        }
        // The tag is reset on every bind because a recycled view still holds the position of the
        // row it showed before.
        viewHolder.tvContent.setTag(position);
        return convertView;
    }

    /**
     * Keeps the looked-up child views on the row's tag, so recycled rows skip the lookups.
     */
    private class ViewHolder
    {
        private RelativeLayout rlItem;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvMsgTime;
        private ImageView ivGoodsIcon;
    }
}
