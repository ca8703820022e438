/*
 * A vertically sliding switcher that shows one group-buying user record at a time and cycles
 * through a list on a timer. The views it switches between are inflated by makeView, and each
 * handler tick binds a one-element slice of the list to the list view through the adapter. Callers
 * must call setAnimTime first, which installs the factory and the slide animations. Then
 * setTextStillTime creates the handler, and setData or setTextList supplies the list. Only after
 * that can startAutoScroll or stopAutoScroll be called, since they post messages to that handler.
 */
package com.prireren.xhxappshop.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.adapter.UserInGroupAdapter;
import com.prireren.xhxappshop.entity.UserInGroupBean;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoSwitherView extends ViewSwitcher implements
        ViewSwitcher.ViewFactory {

    /**
     * 开始滚动
     */
    private static final int FLAG_START_AUTO_SCROLL = 0;
    /**
     * 停止滚动
     */
    private static final int FLAG_STOP_AUTO_SCROLL = 1;

    /**
     * Created only by setTextStillTime; startAutoScroll and stopAutoScroll post to it and throw if
     * it is still null.
     */
    private Handler handler;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 显示文本的字体大小
     */
    private float mTextSize = 16;

    /**
     * 显示文本的内边距
     */
    private int mPadding = 5;

    /**
     * 显示文本的颜色
     */
    private int textColor = Color.BLACK;

    /**
     * 当前的索引
     */
    private int currentId = -1;
    /**
     * 需要显示的拼团用户数据
     */
    private List<UserInGroupBean.DataBean.ItemsBean> userInGroupBeans;

    public GroupInfoSwitherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setText(float mTextSize, int mPadding, int textColor) {
        this.mTextSize = mTextSize;
        this.mPadding = mPadding;
        this.textColor = textColor;

    }

    public GroupInfoSwitherView(Context context) {
        this(context, null);
        mContext = context;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private ListView listView;

    private UserInGroupAdapter userInGroupAdapter;

    private VerticalTextview.OnItemClickListener itemClickListener;

    /**
     * Keeps the caller's list as is and leaves currentId unchanged; if the new list is shorter
     * than currentId + 1, the next tick wraps to index 0.
     */
    public void setData(List<UserInGroupBean.DataBean.ItemsBean> userInGroupBeans) {
        this.userInGroupBeans = userInGroupBeans;
    }

    /**
     * The first call creates the adapter and attaches it to the list view found by makeView, so
     * setAnimTime must have run first; later calls only swap the data and refresh.
     */
    private void bindData(List<UserInGroupBean.DataBean.ItemsBean> userInGroupBeanList) {
        if (userInGroupAdapter == null) {
            userInGroupAdapter = new UserInGroupAdapter(getContext(), userInGroupBeanList);
            listView.setAdapter(userInGroupAdapter);
        } else {
            userInGroupAdapter.setData(userInGroupBeanList);
            userInGroupAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The Y offsets reuse animDuration as pixels: with 500, the new view slides up from 500 px
     * below while the old one slides to 500 px above, each over 500 ms.
     */
    public void setAnimTime(long animDuration) {
        //set ViewFactory
        this.setFactory(this);
        //set Animation
        Animation animationIn = new TranslateAnimation(0.0f, 0.0f,
                animDuration, 0.0f);
        animationIn.setDuration(animDuration);
        animationIn.setInterpolator(new AccelerateInterpolator());
        Animation animationOut = new TranslateAnimation(0.0f, 0.0f,
                0.0f, -animDuration);
        animationOut.setDuration(animDuration);
        animationOut.setInterpolator(new AccelerateInterpolator());
        this.setInAnimation(animationIn);
        this.setOutAnimation(animationOut);
    }

    public void setTextStillTime(final long time) {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case FLAG_START_AUTO_SCROLL :
                        if(userInGroupBeans!=null && userInGroupBeans.size()>0){
                            // Advances through the list and wraps: with three items the shown
                            // index goes 0, 1, 2, 0, and from the initial -1 the first tick shows
                            // index 0.
                            if(currentId + 1 <userInGroupBeans.size()){
                                currentId++;
                                bindData(userInGroupBeans.subList(currentId,currentId+1));
                            }else{
                                currentId = 0;
                                bindData(userInGroupBeans.subList(currentId,currentId+1));
                            }
                        }
                        // Rescheduled on every tick, even with a null or empty list, so the loop
                        // keeps running until a stop message removes the pending tick.
                        handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, time);
                        break;
                    case FLAG_STOP_AUTO_SCROLL:
                         handler.removeMessages(FLAG_START_AUTO_SCROLL);
                        break;
                }
            }
        };
    }

    public void setTextList(ArrayList<UserInGroupBean.DataBean.ItemsBean> groupList) {
        // Copies the list and resets currentId to -1 so the next tick shows the first item.
        userInGroupBeans = new ArrayList<>(groupList);
        currentId = -1;
    }

    public void startAutoScroll() {
          handler.sendEmptyMessage(FLAG_START_AUTO_SCROLL);
    }

    public void stopAutoScroll() {
          handler.sendEmptyMessage(FLAG_STOP_AUTO_SCROLL);
    }

    @Override
    public View makeView() {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.group_info_swither_view_layout, null);
        listView = view.findViewById(R.id.lv_group_info);
        return view;
    }

    public void setOnItemClickListener(VerticalTextview.OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}
