/*
 * Lists help questions, each row showing the question text with its answer rendered as HTML in a
 * WebView. getView stores the row position on the question text view. Tapping the row container
 * reads that tag and, when the item has a non-empty link, opens EasyServerActivity with the link
 * and IsAddToken set to false. Items without a link do nothing on tap.
 */
package com.prireren.xhxappshop.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.EasyServerActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.adapter.base.SimpleAdapter;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.entity.HelpBean;
import com.prireren.xhxappshop.utils.AppUtils;

import java.util.List;

/**
 * 帮助反馈适配器
 */
public class HelpAdapter extends SimpleAdapter<HelpBean.DataBean.ItemsBean> {

    public HelpAdapter(Context mContext, List<HelpBean.DataBean.ItemsBean> data) {
        super(mContext, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_QItem:
                // The clicked view is the row container, so the question view is looked up inside
                // it to read the position tag set in getView.
                int pos = (int) v.findViewById(R.id.tv_Question).getTag();

                // Both null and empty links are skipped, so only items with a link open a page.
                if (data.get(pos).getLink() != null && data.get(pos).getLink().length() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(StringConfig.IsAddToken, false);
                    bundle.putString(StringConfig.WebUrlKey, data.get(pos).getLink());
                    ((BaseActivity) context).startAct(EasyServerActivity.class, bundle);
                }

                break;

        }
    }

    private class ViewHolder {

        private LinearLayout llQItem;
        private TextView tvQuestion;
        private WebView wvAnswer;

    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_help_layout, parent, false);

            // Only the row container is passed true, matching the id onClick handles.
            viewHolder.llQItem = findViewById(convertView, R.id.ll_QItem, true);
            viewHolder.tvQuestion = findViewById(convertView, R.id.tv_Question, false);
            viewHolder.wvAnswer = findViewById(convertView, R.id.wv_Answer, false);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        //set data
        viewHolder.tvQuestion.setText(data.get(pos).getQuestion());
        // The answer goes through AppUtils.loadHtmlForHelp before it is loaded as UTF-8 HTML; the
        // WebView is reloaded on every bind, recycled rows included.
        viewHolder.wvAnswer.loadDataWithBaseURL(null, AppUtils.loadHtmlForHelp(data.get(pos).getAnswer()), "text/html", "UTF-8", null);//这种写法可以正确解码
        // Reset on each bind; onClick reads this tag from the question view, not from the
        // container.
        viewHolder.tvQuestion.setTag(pos);
        return convertView;
    }
}
