package com.prireren.xhxappshop.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 垂直滚动的文字（公告）：每隔一段时间从下往上切换到下一条，最后一条之后回到第一条。
 */
public class VerticalTextview extends TextSwitcher implements
        ViewSwitcher.ViewFactory {

    /**
     * 开始滚动
     */
    private static final int FLAG_START_AUTO_SCROLL = 0;

    /**
     * 显示文本的字体大小
     */
    private float mTextSize = 13;

    /**
     * 显示文本的内边距
     */
    private int mPadding = 5;

    /**
     * 显示文本的颜色
     */
    private int textColor = Color.BLACK;

    /**
     * 每条文字停留的时间
     */
    private long stillTime = 3000;

    /**
     * 当前的索引
     */
    private int currentId = -1;

    /**
     * 需要显示的文字
     */
    private final ArrayList<String> textList = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_START_AUTO_SCROLL:
                    if (textList.size() > 0) {
                        currentId = (currentId + 1) % textList.size();
                        setText(textList.get(currentId));
                    }
                    // 每次切换后再发一条，直到 stopAutoScroll 把它移除
                    handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, stillTime);
                    break;
            }
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    /**
     * 切换动画时长：新的一条从下方滑入，旧的一条向上滑出
     */
    public void setAnimTime(long animDuration) {
        Animation animationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animationIn.setDuration(animDuration);
        animationIn.setInterpolator(new AccelerateInterpolator());
        Animation animationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        animationOut.setDuration(animDuration);
        animationOut.setInterpolator(new AccelerateInterpolator());
        setInAnimation(animationIn);
        setOutAnimation(animationOut);
    }

    /**
     * 每条文字停留的时间（毫秒）
     */
    public void setTextStillTime(long time) {
        this.stillTime = time;
    }

    /**
     * 设置要滚动的文字，从第一条重新开始
     */
    public void setTextList(ArrayList<String> titles) {
        textList.clear();
        if (titles != null) {
            textList.addAll(titles);
        }
        currentId = -1;
        if (textList.size() > 0) {
            currentId = 0;
            setCurrentText(textList.get(0));
        } else {
            setCurrentText("");
        }
    }

    public void startAutoScroll() {
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
        handler.sendEmptyMessageDelayed(FLAG_START_AUTO_SCROLL, stillTime);
    }

    public void stopAutoScroll() {
        handler.removeMessages(FLAG_START_AUTO_SCROLL);
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        t.setMaxLines(1);
        t.setPadding(mPadding, mPadding, mPadding, mPadding);
        t.setTextColor(textColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        t.setEllipsize(TextUtils.TruncateAt.END);
        t.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return t;
    }

    /**
     * 条目点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
