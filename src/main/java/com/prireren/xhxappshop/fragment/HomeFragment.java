/*
 * Builds the shop home screen as one ListView: a large header carries the banner, category grid,
 * hot-info ticker, marketing images, group-buy strip, flash-sale grid and favourite grid, while
 * the list rows come from the recommendation adapter. initData looks up the views, builds the
 * header and starts nine requests through the host activity's postData; each response callback
 * fills and shows its own header section or the list adapter. A swipe refresh repeats the same
 * requests. A scroll listener estimates the scroll offset to fade the toolbar in and to toggle a
 * back-to-top button. Clicks go through widgetClick, the banner item listener and chuxiaoOnClick,
 * which open other activities with Bundle arguments, so the host must be a MainActivity.
 */
package com.prireren.xhxappshop.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prireren.xhxappshop.BaseApplication;
import com.prireren.xhxappshop.R;
import com.prireren.xhxappshop.activity.EasyServerActivity;
import com.prireren.xhxappshop.activity.ErWeiCaptureActivity;
import com.prireren.xhxappshop.activity.FavouriterGoodsListActivity;
import com.prireren.xhxappshop.activity.GoodsDetailsActivity;
import com.prireren.xhxappshop.activity.GroupGoodsListActivity;
import com.prireren.xhxappshop.activity.MainActivity;
import com.prireren.xhxappshop.activity.ShopCarActivity;
import com.prireren.xhxappshop.activity.ShopDetailsActivity;
import com.prireren.xhxappshop.activity.base.BaseActivity;
import com.prireren.xhxappshop.activity.base.Y_NetWorkSimpleResponse;
import com.prireren.xhxappshop.activity.home.ActivityGoodsListActivity;
import com.prireren.xhxappshop.activity.home.HotBuyGoodsListActivity;
import com.prireren.xhxappshop.activity.home.SearchActivity;
import com.prireren.xhxappshop.activity.home.SortDetailsActivity;
import com.prireren.xhxappshop.activity.message.ContactServiceActivity;
import com.prireren.xhxappshop.activity.message.MessageListActivity;
import com.prireren.xhxappshop.adapter.ActivityGoodsForFlashSaleAdapter;
import com.prireren.xhxappshop.adapter.ClassificationAdapter;
import com.prireren.xhxappshop.adapter.FavourtieAdapter;
import com.prireren.xhxappshop.adapter.FocusMapAdapter;
import com.prireren.xhxappshop.adapter.GroupRecyclerViewAdapter;
import com.prireren.xhxappshop.adapter.HomeRecommendAdapter;
import com.prireren.xhxappshop.adapter.MainHotAdapter;
import com.prireren.xhxappshop.adapter.base.OnItemClickListener;
import com.prireren.xhxappshop.config.StringConfig;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.entity.BannerBean;
import com.prireren.xhxappshop.entity.ClassificationBean;
import com.prireren.xhxappshop.entity.GoodsActivityDetailsBean;
import com.prireren.xhxappshop.entity.GroupBean;
import com.prireren.xhxappshop.entity.HomeRecommendBean;
import com.prireren.xhxappshop.entity.HotBuyInfoBean;
import com.prireren.xhxappshop.entity.HotGoodsBean;
import com.prireren.xhxappshop.entity.KeyVal;
import com.prireren.xhxappshop.entity.RecomListBean;
import com.prireren.xhxappshop.fragment.base.FrameFragmentV4;
import com.prireren.xhxappshop.utils.AppUtils;
import com.prireren.xhxappshop.utils.PicLoadingUtils;
import com.prireren.xhxappshop.utils.SpeechUtils;
import com.prireren.xhxappshop.utils.barutils.ImmersionBar;
import com.prireren.xhxappshop.view.VerticalTextview;
import com.prireren.xhxappshop.view.autoscrollviewpager.AutoScrollViewPager;
import com.prireren.xhxappshop.view.autoscrollviewpager.PageIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFragment extends FrameFragmentV4 {
    /**
     * Root view returned by inflaterView; initData reads every top-level widget from it, so
     * inflaterView has to run before initData.
     */
    private View view;
    private Toolbar tbToolbar;
    private SwipeRefreshLayout srlRefresh;
    private ListView lvListView;
    /**
     * Adapter behind the list rows, not the header; it is created empty and filled only by
     * postRecomClassGoods.
     */
    private HomeRecommendAdapter homeRecommendAdapter;
    private ImageView ivShopCar, ivService, ivZD;
    private TextView tvCarNumber;

    public HomeFragment() {
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // The ids passed with true here are the ones widgetClick switches on, while the ids passed
        // with false are only kept as fields for later updates.
        tbToolbar = findViewById(view, R.id.tb_Toolbar, false);
        // Hands the toolbar to ImmersionBar so the bar sits under the status bar and the header
        // content can scroll beneath it.
        ImmersionBar.setTitleBar(getActivity(), tbToolbar);
        findViewById(view, R.id.tv_SearchBtn, true);
        findViewById(view, R.id.ll_Scan, true);
        findViewById(view, R.id.ll_Message, true);
        srlRefresh = findViewById(view, R.id.srl_Refresh, false);
        lvListView = findViewById(view, R.id.lv_ListView, false);
        ivShopCar = findViewById(view, R.id.iv_ShopCar, true);
        ivService = findViewById(view, R.id.iv_Service, true);
        ivZD = findViewById(view, R.id.iv_ZD, true);
        tvCarNumber = findViewById(view, R.id.tv_CarNumber, false);

        // Inflated with a null parent because the header's layout params are supplied by the
        // ListView once it is added as a header view.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_home_layout, null);
        // Must run before any request is sent, since every response callback writes into header
        // widgets that initHeadView assigns.
        initHeadView(headView);
        // Adding the header before setAdapter keeps it at adapter position 0, which the scroll
        // listener's height records count as the first item.
        lvListView.addHeaderView(headView);
        // This local shadows the view field; it is an empty placeholder used only as a list
        // footer.
        View view = new View(getActivity());
        lvListView.addFooterView(view);
        // Starts with null data, so the list shows only header and footer until
        // postRecomClassGoods delivers rows.
        homeRecommendAdapter = new HomeRecommendAdapter(getActivity(), null);
        lvListView.setAdapter(homeRecommendAdapter);
        // All nine requests start together and finish in any order. Each callback touches only
        // its own section of the header. The refresh listener repeats this exact list, so keep the
        // two in step.
        postBannerList();
        postRecomClassGoods();
        postGetClassification(1);
        postGroupGoods();
        postHotinfos();
        postHotGoodsList();
        postGetClassification(2);// 营销分类
        postFlashSaleList();
        postFavourateGoods();
    }

    /**
     * Loads the shop-car and service icons from server paths given by the caller; each path goes
     * through AppUtils.ImageUrlPs before loading.
     */
    public void updateImage(String shopCarPath, String  servicePath) {
        PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(shopCarPath), ivShopCar);
        PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(servicePath), ivService);
    }

    // 设置购物车商品数
    public void setCarNumber(int number) {
        // Zero hides the badge and resets its text; any other value, negative included, is shown
        // as is, for example 5 becomes the text "5" and the badge turns visible.
        if (number != 0) {
            tvCarNumber.setText(number + "");
            tvCarNumber.setVisibility(View.VISIBLE);
        } else {
            tvCarNumber.setText("0");
            tvCarNumber.setVisibility(View.GONE);
        }
    }

    /**
     * The fields below all belong to the list header and are assigned in initHeadView; the
     * response callbacks toggle their visibility and feed their adapters.
     */
    private AutoScrollViewPager avpBanner;
    private PageIndicatorView pivBannerIndex;
    private GridView isgvGridView, isgvHotGV;
    private LinearLayout llHotLayout;
    private ClassificationAdapter classAdapter;
    private MainHotAdapter mainHotAdapter;
    private TextView tvHotText;
    private RelativeLayout rlHotLayout;
    private TextView tvHotSeeMore;

    private View rltFavourite;
    private GridView gvFavourite;
    private FavourtieAdapter favourtieAdapter;
    /**
     * Backing list handed to favourtieAdapter at construction; postFavourateGoods clears and
     * refills this same instance and passes it back to the adapter.
     */
    private List<RecomListBean.DataBean.ItemsBean> favourtieGoodsBeanList;
    private TextView tvFavouriteSeeMore;
    private View rlFlashSale;
    /**
     * Same shared-list pattern as the favourite list: given to flashSaleAdapter once, then
     * cleared, refilled and re-passed by the flash-sale callback.
     */
    private List<GoodsActivityDetailsBean.DataBean.ItemsBean> flashSaleDataList;
    private GridView gvFlashSale;
    private ActivityGoodsForFlashSaleAdapter flashSaleAdapter;
    private LinearLayout llSecondSales;
    private ImageView ivFirstSales, ivSecondSales, ivThirdSales;
    /**
     * Latest marketing-category list from a type-2 classification response; it stays null until
     * such a response succeeds, and chuxiaoOnClick indexes into it by image slot.
     */
    private List<ClassificationBean.DataBean> salesCampaignList;
    private RelativeLayout rlSalesCampaign;
    /**
     * Replaced by a fresh adapter on every successful group response rather than updated in place.
     */
    private GroupRecyclerViewAdapter groupRecyclerViewAdapter;
    private VerticalTextview vtvHotText;
    private View rltGroup, lltGroupContent;
    private TextView tvGroupSeeMore;
    private RecyclerView groupRecyclerView;
    /**
     * Looks up each header widget, registers this fragment as click listener for the see-more
     * links, the marketing images and the group title, and sets empty adapters so the grids can
     * render before any data arrives.
     */
    private void initHeadView(View headView) {
        avpBanner = headView.findViewById(R.id.avp_Banner);
        pivBannerIndex = headView.findViewById(R.id.piv_BannerIndex);
        isgvGridView = headView.findViewById(R.id.isgv_GridView);
        llHotLayout = headView.findViewById(R.id.ll_HotLayout);
        tvHotText = headView.findViewById(R.id.tv_HotText);
        tvHotText.setSelected(true); // set marquee
        rlHotLayout = headView.findViewById(R.id.rl_HotLayout);
        tvHotSeeMore = headView.findViewById(R.id.tv_HotSeeMore);
        tvHotSeeMore.setOnClickListener(this);

        rltFavourite = headView.findViewById(R.id.rlt_favourite);
        gvFavourite = headView.findViewById(R.id.isgv_favourite);
        tvFavouriteSeeMore = headView.findViewById(R.id.tv_favourite_seemore);
        tvFavouriteSeeMore.setOnClickListener(this);

        isgvHotGV = headView.findViewById(R.id.isgv_HotGV);

        rlFlashSale = headView.findViewById(R.id.rlt_flashsale);
        gvFlashSale = headView.findViewById(R.id.isgv_flashsale);

        // 营销活动
        rlSalesCampaign = headView.findViewById(R.id.rl_SalesCampaign);
        ivFirstSales = headView.findViewById(R.id.iv_FirstSales);
        ivFirstSales.setOnClickListener(this);
        ivSecondSales = headView.findViewById(R.id.iv_SecondSales);
        ivSecondSales.setOnClickListener(this);
        ivThirdSales = headView.findViewById(R.id.iv_ThirdSales);
        ivThirdSales.setOnClickListener(this);
        llSecondSales = headView.findViewById(R.id.ll_SecondSales);

        // 拼团
        vtvHotText = headView.findViewById(R.id.vtv_HotText);
        rltGroup = headView.findViewById(R.id.rlt_group);
        lltGroupContent = headView.findViewById(R.id.llt_group_content);
        tvGroupSeeMore = headView.findViewById(R.id.tv_group_seemore);
        headView.findViewById(R.id.rlt_group_title).setOnClickListener(this);
        groupRecyclerView = headView.findViewById(R.id.rv_group);

        // The ticker starts with an empty list; postHotinfos replaces it once hot info arrives,
        // and onResume and onPause start and stop its scrolling.
        ArrayList list1 = new ArrayList<String>();
        vtvHotText.setTextList(list1);
        // 3000 and 300 are passed as the still time between lines and the switch-animation time of
        // the vertical ticker.
        vtvHotText.setTextStillTime(3000);
        vtvHotText.setAnimTime(300);

        // Null initial data; postGetClassification(1) later calls setData and makes the grid
        // visible.
        classAdapter = new ClassificationAdapter(getActivity(), null);
        isgvGridView.setAdapter(classAdapter);
        flashSaleDataList = new ArrayList<>();
        flashSaleAdapter = new ActivityGoodsForFlashSaleAdapter(getContext(), flashSaleDataList);
        gvFlashSale.setAdapter(flashSaleAdapter);
        favourtieGoodsBeanList = new ArrayList<>();
        favourtieAdapter = new FavourtieAdapter(getContext(), favourtieGoodsBeanList);
        gvFavourite.setAdapter(favourtieAdapter);
        // Also starts with null data; postHotGoodsList fills it and reveals rlHotLayout only when
        // the list is non-empty.
        mainHotAdapter = new MainHotAdapter(getActivity(), null);
        isgvHotGV.setAdapter(mainHotAdapter);
    }

    @Override
    protected void widgetClick(View v) {
        // Super runs first so the base class's own click handling happens before the fragment
        // routes the click by view id.
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_SearchBtn: // 关键字搜索页面
                // Speaks the search prompt through SpeechUtils before opening the search page; the
                // shop-car and service icons follow the same speak-then-open pattern.
                SpeechUtils.getInstance(getContext()).play(getResources().getString(R.string.search_goods));
                ((MainActivity) getActivity()).startAct(SearchActivity.class);
                break;

            case R.id.ll_Scan: // 扫一扫
                ((MainActivity) getActivity()).startAct(ErWeiCaptureActivity.class, MainActivity.GetQRCode);
                break;

            case R.id.ll_Message: // 消息页面
                ((MainActivity) getActivity()).startAct(MessageListActivity.class);
                break;

            case R.id.tv_HotSeeMore:
                ((MainActivity) getActivity()).startAct(HotBuyGoodsListActivity.class);
                break;

            case R.id.iv_ShopCar:
                SpeechUtils.getInstance(getContext()).play(getResources().getString(R.string.voice_shopcar_icon));
                ((MainActivity) getActivity()).startAct(ShopCarActivity.class);
                break;

            case R.id.iv_Service:
                SpeechUtils.getInstance(getContext()).play(getResources().getString(R.string.voice_service_icon));
                ((MainActivity) getActivity()).startAct(ContactServiceActivity.class);
                break;

            case R.id.iv_ZD:
                // Back-to-top button; it is only visible once the scroll listener has measured
                // more than 250 pixels of scroll.
                lvListView.smoothScrollToPosition(0);
                break;

            // 营销活动
            case R.id.iv_FirstSales:
                // The three marketing images map to indexes 0, 1 and 2 of salesCampaignList, the
                // same order in which postGetClassification loaded their pictures.
                chuxiaoOnClick(0);
                break;

            case R.id.iv_SecondSales:
                chuxiaoOnClick(1);
                break;

            case R.id.iv_ThirdSales:
                chuxiaoOnClick(2);
                break;

            case R.id.rlt_group_title:
                ((MainActivity) getActivity()).startAct(GroupGoodsListActivity.class);
                break;

            // 查看所有你喜欢的
            case R.id.tv_favourite_seemore:
                ((MainActivity) getActivity()).startAct(FavouriterGoodsListActivity.class);
                break;
        }
    }

    // 营销活动页面
    private void chuxiaoOnClick(int which) {
        // 1：商品 2：商品分类 3：网页 4：网页带有token
        Bundle bundle = new Bundle();
        switch (salesCampaignList.get(which).getType()) {
            case 1: // 商品
                bundle.putString("goodsId", salesCampaignList.get(which).getTValue());
                ((BaseActivity) getActivity()).startAct(GoodsDetailsActivity.class, bundle);
                break;

            case 2: // 商品分类
                bundle.putString(WebConfig.TypeIdKey, salesCampaignList.get(which).getTValue());
                // The campaign title is reused as the search string shown on the category page.
                bundle.putString(StringConfig.SearchStr, salesCampaignList.get(which).getTitle());
                ((BaseActivity) getActivity()).startAct(SortDetailsActivity.class, bundle);
                break;

            case 3: // 普通的网页
                bundle.putString(StringConfig.WebUrlKey, salesCampaignList.get(which).getTValue());
                ((BaseActivity) getActivity()).startAct(EasyServerActivity.class, bundle);
                break;

            case 4: // 带有token的网页
                // Type 4 differs from type 3 only by this flag, which asks the web page activity
                // to add the user token.
                bundle.putBoolean(StringConfig.IsAddToken, true);
                bundle.putString(StringConfig.WebUrlKey, salesCampaignList.get(which).getTValue());
                ((BaseActivity) getActivity()).startAct(EasyServerActivity.class, bundle);
                break;
        }
    }

    @Override
    protected void initWidget(View rootView) {
        // This method reads srlRefresh, lvListView and avpBanner, which are only assigned in
        // initData and initHeadView, so those must have run before it.
        super.initWidget(rootView);
        srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull-to-refresh spinner is stopped only by the banner request's callbacks,
                // so it disappears when that request returns, regardless of the other eight.
                postBannerList();
                postRecomClassGoods();
                postGetClassification(1);
                postGroupGoods();
                postHotinfos();
                postHotGoodsList();
                postGetClassification(2);// 营销分类
                postFlashSaleList();
                postFavourateGoods();
            }
        });
        lvListView.setOnScrollListener(new AbsListView.OnScrollListener(){

            // Adapter position of the first visible row from the latest onScroll; getScrollY sums
            // record heights for every position below it.
            private int mCurrentfirstVisibleItem = 0;
            // Per-position records of row height and top offset, keyed by adapter position with
            // the header at 0; entries are reused and overwritten each time that position is first
            // on screen.
            private SparseArray recordSp = new SparseArray(0);

            // Height and top of a row as measured when it was the first visible child; top is
            // negative once the row is partly scrolled off.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stores the position first because getScrollY reads this field rather than taking
                // it as a parameter.
                mCurrentfirstVisibleItem = firstVisibleItem;
                // Child 0 is the first visible row; during layout there may be no child yet, in
                // which case nothing is recorded and the toolbar is left as it is.
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    // SparseArray.append falls back to a normal put when the key is not larger
                    // than the last key, so re-recording an earlier position replaces its entry.
                    recordSp.append(firstVisibleItem, itemRecord);
                    int h = getScrollY();//滚动距离
                    // Between 0 and 250 pixels the toolbar colour is a blend from fully
                    // transparent to colorPrimary; for example h = 125 gives a ratio of 125 / 250f
                    // = 0.5, a half-way mix.
                    if (h >= 0 && h <= 250) {
                        ivZD.setVisibility(View.GONE);
                        tbToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(getActivity(), R.color.colorPrimary), h / 250f));
                    } else {
                        // Past 250 pixels the ratio is fixed at 1, giving solid colorPrimary, and
                        // the back-to-top button appears; a negative h uses the transparent colour
                        // resource and hides the button.
                        if (h > 250) {
                            ivZD.setVisibility(View.VISIBLE);
                            tbToolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(getActivity(), R.color.colorPrimary), 1));
                        } else {
                            ivZD.setVisibility(View.GONE);
                            tbToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                    }
                }
            }

            // Estimates total scroll distance as the sum of recorded heights of all positions
            // above the first visible one, minus that row's top. Example: a 600 px header recorded
            // at 0 and row 1 first visible with top -50 give 600 - (-50) = 650. Positions never
            // recorded add nothing, so the result only reflects rows onScroll has actually seen.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (null != itemRecod) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                // A missing record counts as top 0, so the result is then just the summed heights
                // above it.
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }
        });
        avpBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot indicator in step with the banner page; initBanner sets the total
                // page count and resets it to page 0.
                pivBannerIndex.setCurrentPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shows the banner pages built by postBannerList: each KeyVal carries the image address in
     * keyName, the link type in id and the link value in valName. A new adapter replaces the old
     * one on each call, so a refresh rebuilds the banner.
     */
    private void initBanner(List<KeyVal> data) {
        pivBannerIndex.setTotalPage(data.size());
        pivBannerIndex.setCurrentPage(0);
        FocusMapAdapter focusMapAdapter = new FocusMapAdapter(getActivity(), data);
        avpBanner.setAdapter(focusMapAdapter);
        avpBanner.setBorderAnimation(true);
        avpBanner.startAutoScroll();
        // The 5000 interval is set after startAutoScroll, so it takes effect from whatever the
        // view's scheduling next reads.
        avpBanner.setInterval(5000);
        focusMapAdapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position, String textstr, String param) {
                // Guards against a position outside the list handed to this adapter; data is
                // captured by the listener, so clicks always refer to the list from this call.
                if (position < data.size()) {
                    // 广告图片点击事件(1:商品活动详情   2：商品详情   3：商家详情  4、5：网页  8：生活服务)
                    Bundle bundle = new Bundle();
                    // Link types 1, 2, 3, 4, 5 and 8 each open a page with valName as their
                    // argument; any other type does nothing.
                    switch (data.get(position).getId()) {
                        case 1:
                            bundle.putString(WebConfig.ActivityIdKey, data.get(position).getValName());
                            ((BaseActivity) getActivity()).startAct(ActivityGoodsListActivity.class, bundle);
                            break;

                        case 2:
                            bundle.putString("goodsId", data.get(position).getValName());
                            ((BaseActivity) getActivity()).startAct(GoodsDetailsActivity.class, bundle);
                            break;

                        case 3:
                            bundle.putString(WebConfig.SellerIdKey, data.get(position).getValName());
                            ((BaseActivity) getActivity()).startAct(ShopDetailsActivity.class, bundle);
                            break;

                        case 4:
                            bundle.putBoolean(StringConfig.IsAddToken, true);
                            bundle.putString(StringConfig.WebUrlKey, data.get(position).getValName());
                            ((BaseActivity) getActivity()).startAct(EasyServerActivity.class, bundle);
                            break;
                        // Type 5 is the same web page as type 4 but without the token flag.
                        case 5:
                            bundle.putString(StringConfig.WebUrlKey, data.get(position).getValName());
                            ((BaseActivity) getActivity()).startAct(EasyServerActivity.class, bundle);
                            break;
                        case 8: //生活服务
                            bundle.putString(WebConfig.TypeIdKey, data.get(position).getValName());
                            // Life-service links reuse the category page, titled with the
                            // life_service string instead of a server title.
                            bundle.putString(StringConfig.SearchStr, getResources().getString(R.string.life_service));
                            ((BaseActivity) getActivity()).startAct(SortDetailsActivity.class, bundle);
                            break;
                    }
                }
            }
        });
    }

    // 获取轮播信息
    private void postBannerList() {
        // Every request in this fragment sends the user token from BaseApplication.uToken; the
        // banner request adds a category value of "m".
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.CategoryKey, "m");
        ((MainActivity) getActivity()).postData(WebConfig.BannerListUrl, params, new Y_NetWorkSimpleResponse<BannerBean>() {
            @Override
            public void successResponse(BannerBean object) {
                // Each of this request's three callbacks stops the pull-to-refresh spinner, so
                // whichever one runs ends the refresh animation.
                srlRefresh.setRefreshing(false);
                if (object.getCode() == WebConfig.SuccessCode) {
                    // A null or empty list returns before initBanner, so the banner shown earlier
                    // stays as it was.
                    if (object.getData() == null || object.getData().size() == 0) {
                         return;
                    }
                    List<KeyVal> data = new ArrayList<>();
                    for (int i = 0; i < object.getData().size(); i++) {
                        KeyVal keyVal = new KeyVal();
                        // The image path is turned into a loadable address here, so the adapter
                        // receives it ready to use.
                        keyVal.setKeyName(AppUtils.ImageUrlPs(object.getData().get(i).getImgUrl()));
                        keyVal.setId(object.getData().get(i).getType());
                        keyVal.setValName(object.getData().get(i).getTValue());
                        data.add(keyVal);
                    }
                    initBanner(data);
                } else {
                    // A non-success code shows the server's message instead of updating the
                    // banner.
                    showToast(object.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject httpContent, int responseCode) {
                srlRefresh.setRefreshing(false);
            }

            @Override
            public void endResponse() {
                srlRefresh.setRefreshing(false);
                // On endResponse the spinner is stopped and the generic network-error string is
                // shown.
                showToast(getResString(R.string.msg_networkerr));
            }
        }, BannerBean.class);
    }

    // 获取商品分类，includetype：1，普通商品分类 2：营销分类
    private void postGetClassification(final int includeType) {
        // includeType is sent as the category value, 1 for the ordinary category grid and 2 for
        // the marketing images, and the callback uses the same value to decide which section to
        // fill.
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.CategoryKey, includeType + "");
        ((MainActivity) getActivity()).postData(WebConfig.GetClassificationUrl, params, new Y_NetWorkSimpleResponse<ClassificationBean>() {
            @Override
            public void successResponse(ClassificationBean object) {
                if (object.getCode() == WebConfig.SuccessCode) {
                    // A null list returns early, so neither section is shown or changed.
                    if (object.getData() == null) {
                        return;
                    }
                    if (includeType == 1) {
                        isgvGridView.setVisibility(View.VISIBLE);
                        classAdapter.setData(object.getData());
                    } else if (includeType == 2) { //  营销活动
                        // Stored before the size checks so that chuxiaoOnClick indexes the same
                        // list whose images are shown.
                        salesCampaignList = object.getData();
                        rlSalesCampaign.setVisibility(View.VISIBLE);
                        //营销活动的图片有1-3张
                        if (object.getData().size() == 1) {
                            // With one item only the first image stays visible; the second row and
                            // the third image are hidden.
                            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(object.getData().get(0).getBgimg()), ivFirstSales);
                            llSecondSales.setVisibility(View.GONE);
                            ivSecondSales.setVisibility(View.GONE);
                            ivThirdSales.setVisibility(View.GONE);
                        } else if (object.getData().size() == 2) {
                            // With two items the second row is shown with its second image, and
                            // the third image is hidden.
                            llSecondSales.setVisibility(View.VISIBLE);
                            ivSecondSales.setVisibility(View.VISIBLE);
                            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(object.getData().get(0).getBgimg()), ivFirstSales);
                            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(object.getData().get(1).getBgimg()), ivSecondSales);
                            ivThirdSales.setVisibility(View.GONE);
                        } else if (object.getData().size() == 3) {
                            llSecondSales.setVisibility(View.VISIBLE);
                            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(object.getData().get(0).getBgimg()), ivFirstSales);
                            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(object.getData().get(1).getBgimg()), ivSecondSales);
                            PicLoadingUtils.initImageLoader(AppUtils.ImageUrlPs(object.getData().get(2).getBgimg()), ivThirdSales);
                            ivSecondSales.setVisibility(View.VISIBLE);
                            ivThirdSales.setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject httpContent, int responseCode) {

            }

            @Override
            public void endResponse() {
                // endResponse here only shows the network-error string; no section visibility
                // changes.
                showToast(getResString(R.string.msg_networkerr));
            }
        }, ClassificationBean.class);
    }

    /**
     * Fills both hot-info displays from the same list: the vertical ticker gets one line per item,
     * and the marquee TextView gets all items joined.
     */
    private void postHotinfos() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        ((MainActivity) getActivity()).postData(WebConfig.GetHotinfosUrl, params, new Y_NetWorkSimpleResponse<HotBuyInfoBean>() {
            @Override
            public void successResponse(HotBuyInfoBean object) {
                if (object.getCode() == WebConfig.SuccessCode) {
                    // A null list leaves llHotLayout hidden or as it was; an empty list still
                    // shows the layout with empty text.
                    if (object.getData() == null) {
                        return;
                    }
                    llHotLayout.setVisibility(View.VISIBLE);
                    String hostStr = "";
                    ArrayList<String> listStr = new ArrayList<>();
                    for (int i = 0; i < object.getData().size(); i++) {
                        listStr.add(object.getData().get(i).getContent());
                        // Each item is followed by four spaces so the marquee has gaps between
                        // items; for example items "A" and "B" give "A    B    ".
                        hostStr += object.getData().get(i).getContent() + "    ";
                    }
                    vtvHotText.setTextList(listStr);
                    tvHotText.setText(hostStr);
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject httpContent, int responseCode) {

            }

            @Override
            public void endResponse() {
                showToast(getResString(R.string.msg_networkerr));
            }
        }, HotBuyInfoBean.class);
    }

    /**
     * Loads the hot-goods grid; an empty or null list returns early, leaving rlHotLayout in
     * whatever visibility it had.
     */
    private void postHotGoodsList() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        ((MainActivity) getActivity()).postData(WebConfig.SpeSaleGoodUrl, params, new Y_NetWorkSimpleResponse<HotGoodsBean>() {
            @Override
            public void successResponse(HotGoodsBean object) {
                if (object.getCode() == WebConfig.SuccessCode) {
                    if (object.getData() == null || object.getData().size() == 0) {
                        return;
                    }
                    rlHotLayout.setVisibility(View.VISIBLE);
                    mainHotAdapter.setData(object.getData());
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject httpContent, int responseCode) {

            }

            @Override
            public void endResponse() {
                showToast(getResString(R.string.msg_networkerr));
            }
        }, HotGoodsBean.class);
    }

    /**
     * Supplies the rows under the header; on success the list adapter gets whatever data the
     * response holds, with no null or empty check here.
     */
    private void postRecomClassGoods() {
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        ((MainActivity) getActivity()).postData(WebConfig.GetRecomClassUrl, params, new Y_NetWorkSimpleResponse<HomeRecommendBean>() {
            @Override
            public void successResponse(HomeRecommendBean object) {
                if (object.getCode() == WebConfig.SuccessCode) {
                    homeRecommendAdapter.setData(object.getData());
                } else {
                    showToast(object.getMsg());
                }
            }

            @Override
            public void failResponse(JSONObject httpContent, int responseCode) {

            }

            @Override
            public void endResponse() {
                showToast(getResString(R.string.msg_networkerr));
            }
        }, HomeRecommendBean.class);
    }


    // 秒杀活动
    private void postFlashSaleList() {
        // Requests only page 1 of the flash-sale list; at most three of its items are shown.
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.PageNoKey, "1");
        ((MainActivity) getActivity()).postData(WebConfig.FlashSaleListUrl, params, new Y_NetWorkSimpleResponse<GoodsActivityDetailsBean>() {
            @Override
            public void successResponse(GoodsActivityDetailsBean object) {
                    // On a non-success code, or when items is null, nothing changes, so the
                    // section keeps its previous visibility.
                    if (object.getCode() == WebConfig.SuccessCode && object.getData().getItems() != null) {
                        // The row total, not the item list size, decides whether the section is
                        // shown; a total of 0 hides it.
                        if (object.getData().getAllRowsAmount() > 0) {
                            rlFlashSale.setVisibility(View.VISIBLE);
                            flashSaleDataList.clear();
                            // 只添加前三个
                            if (object.getData().getItems().size() > 3) {
                                // Copies only the first three items, so a page of 10 items shows
                                // items 0, 1 and 2.
                                for (int i = 0; i < 3; i++) {
                                    flashSaleDataList.add(object.getData().getItems().get(i));
                                }
                            } else {
                                flashSaleDataList.addAll(object.getData().getItems());
                            }
                            // Remaining times are computed and the adapter refreshed only through
                            // initActivityTime.
                            initActivityTime(flashSaleDataList);
                        } else {
                            rlFlashSale.setVisibility(View.GONE);
                        }
                    }
            }

            @Override
            public void failResponse(JSONObject httpContent, int responseCode) {
                // Both failResponse and endResponse hide the flash-sale section.
                rlFlashSale.setVisibility(View.GONE);
            }

            @Override
            public void endResponse() {
                rlFlashSale.setVisibility(View.GONE);
            }
        }, GoodsActivityDetailsBean.class);
    }

    // 秒杀界面动态设置时间
    private void initActivityTime(List<GoodsActivityDetailsBean.DataBean.ItemsBean> data) {
        // Sets each item's countdown to its end time minus System.currentTimeMillis() when this
        // runs; an end time 10000 ms ahead gives 10000, and an end time already passed gives a
        // negative value.
        for (int i = 0; i < data.size(); i++) {
            long h = data.get(i).getMallActivity().getEndTime() - System.currentTimeMillis();
            data.get(i).getMallActivity().setCountTime(h);
        }
        // The adapter receives the same list instance it was built with, now refilled and carrying
        // the countdown values.
        flashSaleAdapter.setData(data);
    }


    // 优品推荐
    private void postFavourateGoods() {
        // Requests page 1 of the favourite goods; on success at most three items are kept for the
        // grid.
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.PageNoKey, "1");
        ((MainActivity) getActivity()).postData(WebConfig.FavourateListUrl, params, new Y_NetWorkSimpleResponse<RecomListBean>() {
            @Override
            public void successResponse(RecomListBean object) {
                if (object.getCode() == WebConfig.SuccessCode) {
                    // Any success code shows the section, even when the item list turns out null
                    // and the grid stays empty.
                    rltFavourite.setVisibility(View.VISIBLE);
                    favourtieGoodsBeanList.clear();
                    if (object.getData().getItems() == null) {
                        // No items: the grid is left empty.
                    } else if (object.getData().getItems().size() > 3) {
                        // Like the flash-sale grid, only the first three items are copied; three
                        // or fewer are added as they are.
                        for (int i = 0; i < 3; i++) {
                            favourtieGoodsBeanList.add(object.getData().getItems().get(i));
                        }
                    } else {
                        favourtieGoodsBeanList.addAll(object.getData().getItems());
                    }
                    favourtieAdapter.setData(favourtieGoodsBeanList);
                }
            }

            @Override
            public void failResponse(JSONObject httpContent, int responseCode) {
                rltFavourite.setVisibility(View.GONE);
            }

            @Override
            public void endResponse() {
                // endResponse hides the section and also shows the network-error string.
                rltFavourite.setVisibility(View.GONE);
                showToast(getResString(R.string.msg_networkerr));
            }
        }, RecomListBean.class);
    }

    // 拼团
    private void postGroupGoods() {
        // Requests page 1 of group-buy goods and, on success with a non-null item list, shows the
        // section as a horizontal strip.
        Map<String, String> params = new HashMap<>();
        params.put(WebConfig.TokenKey, BaseApplication.uToken);
        params.put(WebConfig.PageNoKey, "1");
        ((MainActivity) getActivity()).postData(WebConfig.GroupListUrl, params, new Y_NetWorkSimpleResponse<GroupBean>() {
            @Override
            public void successResponse(GroupBean object) {
                if (object.getCode() == WebConfig.SuccessCode) {
                    if (object.getData().getItems() == null) {
                        return;
                    }
                    rltGroup.setVisibility(View.VISIBLE);
                    lltGroupContent.setVisibility(View.VISIBLE);
                    // A new adapter is built around the response's item list on every success,
                    // replacing the previous one.
                    groupRecyclerViewAdapter = new GroupRecyclerViewAdapter(getContext(), object.getData().getItems());
                    groupRecyclerView.setAdapter(groupRecyclerViewAdapter);
                    // Horizontal LinearLayoutManager so group items scroll sideways inside the
                    // vertically scrolling ListView header.
                    groupRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayout.HORIZONTAL, false));
                }
            }

            @Override
            public void failResponse(JSONObject httpContent, int responseCode) {
            }

            @Override
            public void endResponse() {
                showToast(getResString(R.string.msg_networkerr));
            }
        }, GroupBean.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ticker scrolls only while the fragment is resumed; onPause stops it again.
        vtvHotText.startAutoScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        vtvHotText.stopAutoScroll();
    }
}
