/*
 * Shows a home screen in one of two layouts, chosen by the stored "is_vip" flag. If the flag is
 * "1", it shows the new header and loads the index endpoint: banners, product lists and scrolling
 * loan-log lines. Otherwise it shows the old header, loads the quota endpoint (progress, quota
 * amount, recommended list) and also loads the notice text. setVip is the single entry point: it
 * runs on view creation, when the fragment is shown again and on pull-to-refresh. Each response
 * fills the shared fields hotList, product, loan_log and banner, which the flipper, list and
 * banner-click code then read.
 */
package com.weltato.cm.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.weltato.cm.R;
import com.weltato.cm.activity.LoginActivity;
import com.weltato.cm.activity.MainActivity;
import com.weltato.cm.activity.WebViewActivity;
import com.weltato.cm.adapter.ChanneAdapter;
import com.weltato.cm.bean.JsonBean;
import com.weltato.cm.bean.appleHomeBean.AppleHomeJsonBean;
import com.weltato.cm.bean.appleHomeBean.Data;
import com.weltato.cm.bean.appleHomeBean.Option_value;
import com.weltato.cm.bean.homeBean.Banner;
import com.weltato.cm.bean.homeBean.HomeData;
import com.weltato.cm.bean.homeBean.HomeJsonData;
import com.weltato.cm.bean.homeBean.Product;
import com.weltato.cm.glide.ImgLoader;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.utils.FullyLinearLayoutManager;
import com.weltato.cm.utils.UserUtil;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * <p>
 * 首页
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static and public, so the value from the most recent index response is readable without a
     * reference to this fragment; it is written only in getHomeData's success path.
     */
    public static int mProductDetailOff;
    /**
     * Assigned only in onActivityCreated; the list adapter, flipper text views and banner image
     * loader all read it, so they rely on that callback having already run.
     */
    private Context mContext;
    private SwipeRefreshLayout mRefresh;
    private View mHeadView;
    private ProgressDialog progressDialog;
    private com.youth.banner.Banner mBanner;
    /**
     * Filled together with mBannerClickUrl from the same Banner objects, so index i of both lists
     * and of the banner field refer to the same slide.
     */
    private ArrayList<String> mBannerPath = new ArrayList<>();
    private ArrayList<String> mBannerClickUrl = new ArrayList<>();
    private RecyclerView mRvChanne;
    private ViewFlipper mViewFlipper;
    private View ll_step, ll_new, rl_banner, ll_empty;
    private View img_v_step;
    private TextView tv_amount, tv_new_amount, tv_pro;
    private View rl_new;
    private View fl_new, ll_old_head, ll_new_head;
    private TextView tv_new1, tv_new2, tv_new3, tv_new4;
    private TextView tv_tip1, tv_tip2;
    private View v_new1, v_new2, v_new3, v_new4;
    private ImageView img_new1, img_new2, img_new3, img_new4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is returned unattached and the fragment manager
        // adds it to the container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        mViewFlipper = view.findViewById(R.id.messsage_viewflipper);
        ll_step = view.findViewById(R.id.ll_step);
        ll_new = view.findViewById(R.id.ll_new);
        rl_banner = view.findViewById(R.id.rl_banner);
        ll_empty = view.findViewById(R.id.ll_empty);
        img_v_step = view.findViewById(R.id.img_v_step);
        tv_amount = view.findViewById(R.id.tv_amount);
        tv_pro = view.findViewById(R.id.tv_pro);
        tv_new_amount = view.findViewById(R.id.tv_new_amount);
        rl_new = view.findViewById(R.id.rl_new);
        fl_new = view.findViewById(R.id.fl_new);
        ll_old_head = view.findViewById(R.id.ll_old_head);
        ll_new_head = view.findViewById(R.id.ll_new_head);
        tv_tip1 = view.findViewById(R.id.tv_tip1);
        tv_tip2 = view.findViewById(R.id.tv_tip2);
        v_new1 = view.findViewById(R.id.v_new1);
        v_new2 = view.findViewById(R.id.v_new2);
        v_new3 = view.findViewById(R.id.v_new3);
        v_new4 = view.findViewById(R.id.v_new4);
        img_new1 = view.findViewById(R.id.img_new1);
        img_new2 = view.findViewById(R.id.img_new2);
        img_new3 = view.findViewById(R.id.img_new3);
        img_new4 = view.findViewById(R.id.img_new4);
        tv_new1 = view.findViewById(R.id.tv_new1);
        tv_new2 = view.findViewById(R.id.tv_new2);
        tv_new3 = view.findViewById(R.id.tv_new3);
        tv_new4 = view.findViewById(R.id.tv_new4);
        // Casts the host to MainActivity, so this fragment assumes it is hosted by that activity.
        view.findViewById(R.id.ll_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).changetoCreditFragment();
            }
        });
        mRvChanne = view.findViewById(R.id.strategy_rv);
        mRefresh = view.findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(this);
        mBanner = view.findViewById(R.id.banner);
        // Starts the first data request while the view is being built, before onActivityCreated
        // has set mContext; the context-dependent code only runs later, inside the response
        // callbacks.
        setVip();
        return view;
    }

    /**
     * Resets all four step markers to hidden with the grey text colour. It runs before each
     * progress render so that a lower progress after a higher one (say "25%" after "75%") does not
     * leave later steps highlighted.
     */
    private void init() {
        v_new1.setVisibility(View.INVISIBLE);
        v_new2.setVisibility(View.INVISIBLE);
        v_new3.setVisibility(View.INVISIBLE);
        v_new4.setVisibility(View.INVISIBLE);
        tv_new1.setTextColor(getResources().getColor(R.color.textColor3));
        tv_new2.setTextColor(getResources().getColor(R.color.textColor3));
        tv_new3.setTextColor(getResources().getColor(R.color.textColor3));
        tv_new4.setTextColor(getResources().getColor(R.color.textColor3));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * Fragments switched with show/hide get this callback rather than onResume, so the layout and
     * data are rebuilt here each time the fragment becomes visible; this picks up a changed VIP
     * flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setVip();
        }
    }

    /**
     * Any value other than "1", including a missing or "0" flag, takes the non-VIP branch. Both
     * branches hide rl_banner and img_v_step and toggle the old or new header and amount views
     * before starting their requests.
     */
    private void setVip() {
        if ("1".equals(UserUtil.getInstance().getStringValue("is_vip"))) {
            //vip
            rl_banner.setVisibility(View.GONE);
            img_v_step.setVisibility(View.GONE);
            tv_new_amount.setVisibility(View.GONE);
            fl_new.setVisibility(View.VISIBLE);
            ll_old_head.setVisibility(View.GONE);
            ll_new_head.setVisibility(View.VISIBLE);
            getHomeData();
        } else {
            //非vip
            ll_new_head.setVisibility(View.GONE);
            ll_old_head.setVisibility(View.VISIBLE);
            rl_banner.setVisibility(View.GONE);
            img_v_step.setVisibility(View.GONE);
            tv_new_amount.setVisibility(View.VISIBLE);
            fl_new.setVisibility(View.GONE);
            getQuote();
            initData();
        }
    }

    /**
     * Posts to the notice endpoint. Only on code "200" does it copy the "text2" and "text2_1"
     * fields of the returned text object into the two tip views; other codes and a null body
     * change nothing.
     */
    private void initData() {
        OkGo.post("https://api.lender.example//api/verifystep/getNoticeText").execute(new CommonCallback<JsonBean>() {

            @Override
            public JsonBean convertResponse(Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), JsonBean.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                super.onSuccess(response);
                JsonBean jsonBean = response.body();
                if (jsonBean != null) {
                    if ("200".equals(jsonBean.getCode())) {
                        JSONObject text = jsonBean.getText();
                        tv_tip1.setText(text.getString("text2"));
                        tv_tip2.setText(text.getString("text2_1"));
                    }
                }
            }
        });
    }

    /**
     * Shows "0%" with all steps cleared before the request, so stale progress is not displayed
     * while loading.
     */
    private void getQuote() {
        init();
        tv_pro.setText("0%");
        OkGo.<AppleHomeJsonBean>get("https://api.lender.example//api/index/quota")
                .headers("Connection", "keep-alive")
                .execute(new CommonCallback<AppleHomeJsonBean>(getActivity()) {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<AppleHomeJsonBean> response) {
                        super.onError(response);
                        // Stops the pull-to-refresh spinner on failure as well, otherwise it would
                        // keep spinning.
                        mRefresh.setRefreshing(false);
                    }

                    @Override
                    public AppleHomeJsonBean convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), AppleHomeJsonBean.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<AppleHomeJsonBean> response) {
                        super.onSuccess(response);
                        mRefresh.setRefreshing(false);
                        // The spinner is stopped first; the method then bails out if the fragment
                        // is detached, because the getResources calls below would throw when the
                        // fragment is not attached.
                        if (!isAdded()) {
                            return;
                        }
                        AppleHomeJsonBean data = response.body();
                        if (data != null) {
                            if ("200".equals(data.getCode())) {
                                Data data1 = data.getData();
                                hotList = data1.getHot_list();
                                product = data1.getRecommend_list();
                                loan_log = data1.getLoan_log();
                                String progress = data1.getProgress();
                                tv_pro.setText(progress);
                                init();
                                // Progress is matched against four exact strings, and each step
                                // lights up every marker up to it. For example, "50%" makes
                                // markers 1 and 2 visible and yellow. Any other string, such as
                                // "0%" or "60%", leaves all four as reset by init() while tv_pro
                                // still shows the raw text.
                                if ("25%".equals(progress)) {
                                    v_new1.setVisibility(View.VISIBLE);
                                    tv_new1.setTextColor(getResources().getColor(R.color.yellow6));
                                } else if ("50%".equals(progress)) {
                                    v_new1.setVisibility(View.VISIBLE);
                                    v_new2.setVisibility(View.VISIBLE);
                                    tv_new1.setTextColor(getResources().getColor(R.color.yellow6));
                                    tv_new2.setTextColor(getResources().getColor(R.color.yellow6));
                                } else if ("75%".equals(progress)) {
                                    v_new1.setVisibility(View.VISIBLE);
                                    v_new2.setVisibility(View.VISIBLE);
                                    v_new3.setVisibility(View.VISIBLE);
                                    tv_new1.setTextColor(getResources().getColor(R.color.yellow6));
                                    tv_new2.setTextColor(getResources().getColor(R.color.yellow6));
                                    tv_new3.setTextColor(getResources().getColor(R.color.yellow6));
                                } else if ("100%".equals(progress)) {
                                    v_new1.setVisibility(View.VISIBLE);
                                    v_new2.setVisibility(View.VISIBLE);
                                    v_new3.setVisibility(View.VISIBLE);
                                    v_new4.setVisibility(View.VISIBLE);
                                    tv_new1.setTextColor(getResources().getColor(R.color.yellow6));
                                    tv_new2.setTextColor(getResources().getColor(R.color.yellow6));
                                    tv_new3.setTextColor(getResources().getColor(R.color.yellow6));
                                    tv_new4.setTextColor(getResources().getColor(R.color.yellow6));
                                }
                                initFlipper();
                                initRvChanne(product);
                                // The same quota value goes into both amount views; setVip keeps
                                // only one of them visible. May_quota is saved in UserUtil under
                                // that key.
                                Option_value option_value = data.getData().getOption_value();
                                String quota_value = option_value.getQuota_value();
                                tv_amount.setText("" + quota_value);
                                tv_new_amount.setText("" + quota_value);
                                UserUtil.getInstance().setStringValue("May_quota", option_value.getMay_quota());
                            }
                        }
                    }
                });
    }

    /**
     * Written by both the quota and index responses; initFlipper iterates over it, so it must be
     * assigned before initFlipper is called.
     */
    private String[] loan_log;

    /**
     * 获取首页数据
     */
    private void getHomeData() {
        // VIP path. The success handler stores the response lists in fields, rebuilds the banner
        // lists, then refreshes the flipper, banner and product list in that order.
        OkGo.<HomeJsonData>get("https://api.lender.example//api/index")
                .headers("Connection", "keep-alive")
                .execute(new CommonCallback<HomeJsonData>(getActivity()) {
                    @Override
                    public void onError(com.lzy.okgo.model.Response<HomeJsonData> response) {
                        super.onError(response);
                        mRefresh.setRefreshing(false);
                    }

                    @Override
                    public HomeJsonData convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), HomeJsonData.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<HomeJsonData> response) {
                        super.onSuccess(response);
                        mRefresh.setRefreshing(false);
                        HomeJsonData data = response.body();
                        if (data != null) {
                            if ("200".equals(data.getCode())) {
                                HomeData data1 = data.getData();
                                banner = data1.getBanner();
                                mProductDetailOff = data1.getProduct_detail_off();
                                hotList = data1.getHot_list();
                                product = data1.getRecommend_list();
                                data1.getArticle();
                                data1.getProduct_class();
                                // Cleared first so that a repeated refresh replaces the banner
                                // lists rather than appending to them. For example, a response
                                // with 3 banners leaves both lists with exactly 3 entries in
                                // response order.
                                mBannerPath.clear();
                                mBannerClickUrl.clear();
                                for (Banner banner : banner) {
                                    mBannerPath.add(banner.getPic());
                                    mBannerClickUrl.add(banner.getTag_url());
                                }
                                loan_log = data1.getLoan_log();
                                initFlipper();
                                initBanner();
                                showBanner();
                                initRvChanne(product);
                            }
                        }
                    }
                });
    }

    private List<Banner> banner;
    /**
     * Filled from the hot list of either response.
     */
    List<Product> hotList = new ArrayList<>();
    /**
     * The recommended list from whichever response came last; it is passed to initRvChanne.
     */
    List<Product> product = new ArrayList<>();

    /**
     * A null or empty list hides the RecyclerView and shows the empty placeholder instead.
     * Otherwise a new adapter and layout manager replace the previous ones on every call. Nested
     * scrolling is turned off so the list scrolls with its parent rather than on its own.
     */
    private void initRvChanne(List<Product> list) {
        if (list == null) {
            mRvChanne.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
            return;
        }
        if (list.size() == 0) {
            mRvChanne.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
            return;
        }
        ll_empty.setVisibility(View.GONE);
        mRvChanne.setVisibility(View.VISIBLE);
        ChanneAdapter channeAdapter = new ChanneAdapter(mContext, list);
        mRvChanne.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvChanne.setHasFixedSize(true);
        mRvChanne.setNestedScrollingEnabled(false);
        mRvChanne.setAdapter(channeAdapter);
    }

    /**
     * 初始化循环文字滚动
     */
    private void initFlipper() {
        // Sets the slide-in-from-left and slide-out-to-right animations, then rebuilds the
        // children from loan_log.
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left);
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
        mViewFlipper.setInAnimation(animIn);
        mViewFlipper.setOutAnimation(animOut);
        // Removes the old lines so a refresh replaces them rather than adding a second copy.
        mViewFlipper.removeAllViews();
        for (String log : loan_log) {
            TextView tv = new TextView(mContext);
            tv.setText(log);
            tv.setTextColor(mContext.getResources().getColor(R.color.white));
            mViewFlipper.addView(tv);
        }
    }

    /**
     * Sets up banner image loading and click handling, then shows the current images.
     */
    public void initBanner() {
        mBanner.setImageLoader(new ImageLoader() {

            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each slide path is drawn with rounded corners through ImgLoader, using the
                // object's string form as the image path.
                ImgLoader.displayCorners(mContext, path.toString(), imageView);
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(final int position) {
                // A user who is not logged in is sent to login whatever the slide.
                boolean isLogin = UserUtil.getInstance().getBooleanValue("isLogin");
                if (!isLogin) {
                    LoginActivity.forward(mContext);
                } else {
                    // For a slide with product_id > 0, the visit is reported (extend_id = the
                    // product id, type "1") and the web page opens only after that request
                    // succeeds; for example, product 12 with a non-empty URL posts first and then
                    // opens. If the product id is positive but the URL is empty, nothing happens.
                    // A product id of 0 or less opens the URL directly.
                    if (banner.get(position).getProduct_id() > 0) {
                        if (!TextUtils.isEmpty(mBannerClickUrl.get(position))) {
                            OkGo.<JsonBean>post("https://api.lender.example//api/index/users_visit")
                                    .params("extend_id", banner.get(position).getProduct_id())
                                    .params("type", "1")
                                    .execute(new CommonCallback<JsonBean>(getActivity()) {
                                        @Override
                                        public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                                            return JSON.parseObject(response.body().string(), JsonBean.class);
                                        }

                                        @Override
                                        public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                                            super.onSuccess(response);
                                            WebViewActivity.forward(mContext, mBannerClickUrl.get(position));
                                        }
                                    });
                        }
                    } else {
                        WebViewActivity.forward(mContext, mBannerClickUrl.get(position));
                    }
                }
            }
        });
        showBanner();
    }

    /**
     * 展示banner
     */
    private void showBanner() {
        // Does nothing until at least one banner path exists, so a refresh with no banners keeps
        // whatever the banner last displayed.
        if (mBannerPath == null || mBannerPath.size() == 0) {
            return;
        }
        if (mBanner != null) {
            mBanner.setImages(mBannerPath);
            mBanner.start();
        }
    }

    /**
     * 设置控件大小
     */
    public void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Pull-to-refresh reruns setVip. The spinner is cleared by the quota or index response
     * callback, not by the notice request.
     */
    @Override
    public void onRefresh() {
        setVip();
    }
}
