/*
 * Shows the mall home screen, which switches between two lists depending on the home-data
 * response. getHomeData fetches data for the current customer. When the response carries data, it
 * shows either the product list (order status "0") or the order list (any other status), binds a
 * fresh adapter with click handlers and hides the other list. Both swipe-refresh layouts re-run
 * the same fetch. Product clicks check login and available credit before opening a detail page,
 * and the repay button fetches bills to choose a web page.
 */
package com.obdalin.mall.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.maibai.user.callback.MyItemClick;
import com.obdalin.mall.activity.CommodityDetailActivity;
import com.obdalin.mall.activity.LoginActivity;
import com.obdalin.mall.activity.WebActivity;
import com.obdalin.mall.adapter.MallHomeInitAdapter;
import com.obdalin.mall.adapter.MallHomeOrderAdapter;
import com.obdalin.mall.base.BaseFragment;
import com.obdalin.mall.constant.GlobalParams;
import com.obdalin.mall.constant.NetConstantValue;
import com.obdalin.mall.idcardlibrary.R;
import com.obdalin.mall.model.Commodity;
import com.obdalin.mall.model.HomeData;
import com.obdalin.mall.model.ResponseBean;
import com.obdalin.mall.model.WithdrawalsBillBigBean;
import com.obdalin.mall.net.api.AppInit;
import com.obdalin.mall.net.api.GetHomeData;
import com.obdalin.mall.net.api.GetWithdrawalsBill;
import com.obdalin.mall.net.base.BaseNetCallBack;
import com.obdalin.mall.utils.TelephoneUtils;
import com.obdalin.mall.utils.ToastUtil;
import com.obdalin.mall.utils.UserUtil;
import com.obdalin.mall.view.TitleBar;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class MallFragment extends BaseFragment  {
    /**
     * Each successful response replaces this value. The click handlers read it at click time, so
     * they see the latest response, not the one their adapter was built from.
     */
    private HomeData homeData=new HomeData();

    private RecyclerView rv_mall;
    private RecyclerView rv_order;

    private TitleBar tb_title;
    private SwipeRefreshLayout srl_mall;
    private SwipeRefreshLayout srl_order;


    @Override
    protected void initVariable() {
        // A vertical, non-reversed layout for the product list.
        LinearLayoutManager manager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);

        // This request is sent without waiting for its response, and nothing below depends on it.
        appInit();

        // rv_mall and rv_order are dereferenced here, so findViews must have run before this
        // method.
        rv_mall.setLayoutManager(manager);
        rv_mall.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));

        rv_order.setBackgroundColor(ContextCompat.getColor(mContext, com.zhichunroad.android.zhaduier.R.color.global_back_ground));
        LinearLayoutManager manager2 = new LinearLayoutManager(mContext);
        rv_order.setLayoutManager(manager2);


        // A spacing value of 30 pixels; SpacesItemDecoration decides how it is split at each
        // position.
        rv_mall.addItemDecoration(new SpacesItemDecoration(30));
        getHomeData(true);
    }

    @Override
    protected int setContentView() {
        return com.zhichunroad.android.zhaduier.R.layout.fragment_mall;
    }

    @Override
    protected void findViews(View rootView) {
        rv_mall = rootView.findViewById(com.zhichunroad.android.zhaduier.R.id.rv_mall);
        rv_order = rootView.findViewById(com.zhichunroad.android.zhaduier.R.id.rv_order);
        tb_title= rootView.findViewById(com.zhichunroad.android.zhaduier.R.id.tb_title);
        srl_mall = rootView.findViewById(com.zhichunroad.android.zhaduier.R.id.srl_mall);
        srl_order = rootView.findViewById(com.zhichunroad.android.zhaduier.R.id.srl_order);
    }

    @Override
    protected void setListensers() {
        // Either pull-to-refresh reloads the whole home data, since only one of the two layouts is
        // made visible after a load.
        srl_mall.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeData(true);
            }
        });
        srl_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomeData(true);
            }
        });
    }

    /**
     * 首页数据
     */
    public void getHomeData(boolean isShowDialog) {
        // The request carries only the customer id, and isShowDialog is passed through to
        // GetHomeData unchanged.
        try {
            GetHomeData getHomeData = new GetHomeData(mContext);
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("customer_id", UserUtil.getId(mContext));
            getHomeData.getHomeData(jsonObject, null, isShowDialog, new BaseNetCallBack<HomeData>() {
                @Override
                public void onSuccess(HomeData result) {
                    // Both spinners are stopped because the refresh may have come from either
                    // layout.
                    srl_mall.setRefreshing(false);
                    srl_order.setRefreshing(false);


                    //初始化了之后 。弹窗提示。
                    homeData=result;
                    // This is called before the data check below. showPromtPop does its own null
                    // checks, so it returns quietly when the data or its show frame is missing.
                    showPromtPop();

                    // With no data, neither list is touched, so the previous visibility and
                    // adapters stay in place.
                    if (homeData.getData() != null) {
                        // Status "0" selects the product layout, and every other status falls to
                        // the order layout below.
                        if (result.getData().getOrder_status().equals("0")) {
                            //初始化
                            srl_mall.setVisibility(View.VISIBLE);
                            rv_mall.setVisibility(View.VISIBLE);
                            srl_order.setVisibility(View.GONE);
                            rv_order.setVisibility(View.GONE);
                            tb_title.setVisibility(View.VISIBLE);

                            // A new adapter is built on each successful load and replaces the
                            // previous one.
                            MallHomeInitAdapter adapter = new MallHomeInitAdapter(mContext, homeData.getData().getInit_data(),
                                    new MyItemClick() {
                                        @Override
                                        public void onClickBanner(@NotNull View view, int position) {
                                            // Logged-out users are sent to login instead of to the
                                            // banner target.
                                            if (!UserUtil.isLogin(mContext)) {
                                                gotoActivity(mContext, LoginActivity.class,null);
                                            }else {
                                                // The size check keeps get(position) inside the
                                                // banner list, so a position at or past its size
                                                // does nothing.
                                                if (homeData.getData() != null && homeData.getData().getInit_data() != null
                                                        && homeData.getData().getInit_data().getBanner().size() >position){
                                                    HomeData.Data.InitData.Banner banner=homeData.getData().getInit_data().getBanner().get(position);
                                                    if (banner==null) return;
                                                    String url=banner.getUrl();

                                                    if (url==null||"".equals(url))return;

                                                    // A relative banner URL gets the common URI
                                                    // prefixed. An absolute URL, or one that already
                                                    // contains it anywhere, is passed on unchanged.
                                                    if(!url.contains(NetConstantValue.COMMONURI) && !URLUtil.isNetworkUrl(url)){
                                                        // For example, a relative url "a.html" becomes
                                                        // COMMONURI followed by "a.html".
                                                        url=NetConstantValue.COMMONURI+banner.getUrl();
                                                    }

                                                    // The final url is handed to WebActivity under the
                                                    // "url" key.
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("url",url);
                                                    gotoActivity(mContext, WebActivity.class,bundle);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onItemClick(@NotNull View view, int position) {
                                            //商品的点击
                                            if(!UserUtil.isLogin(mContext)){//没有登录的情况
                                                gotoActivity(mContext,LoginActivity.class,null);
                                            }else {
                                                // The data and init data are re-read from the latest
                                                // response, and a missing level ends the click.
                                                HomeData.Data data=homeData.getData();
                                                if(data==null)return;
                                                HomeData.Data.InitData initData=data.getInit_data();
                                                if(initData==null) return;
                                                // The adapter position is shifted down by one to
                                                // index the commodity list, so position 1 opens the
                                                // first commodity.
                                                Commodity commodity=initData.getCommodity().get(position-1);
                                                String price=commodity.getPrice();
                                                // A missing price or available amount counts as "0",
                                                // so the BigDecimal constructors below always get a
                                                // number.
                                                if (StringUtils.isEmpty(price)){
                                                    price="0";
                                                }
                                                String avaAmount=initData.getAva_amount();
                                                if(StringUtils.isEmpty(avaAmount)){
                                                    avaAmount="0";
                                                }
                                                if(commodity!=null){
                                                    // Both amounts are divided by 100 before comparing,
                                                    // so a price of "12990" becomes 129.9. Dividing by
                                                    // 100 always terminates, so divide without a scale
                                                    // does not throw.
                                                    double priceDouble=new BigDecimal(price).divide(new BigDecimal(100)).doubleValue();
                                                    double avaAmoutDouble=new BigDecimal(avaAmount).divide(new BigDecimal(100)).doubleValue();
                                                    // A price above the available amount blocks the
                                                    // detail page. A zero amount gets the no-credit
                                                    // message and a positive one gets a message quoting
                                                    // the limit, such as 500.0. A price equal to the
                                                    // amount is allowed.
                                                    if(priceDouble>avaAmoutDouble){
                                                        if(avaAmoutDouble==0){
                                                            ToastUtil.showToast(mContext,"您暂无可用白条，请过段时间再试试吧~");
                                                        }else {
                                                            ToastUtil.showToast(mContext,"您白条可用额度为"+avaAmoutDouble+"，请选择"+avaAmoutDouble+"以内商品~");
                                                        }
                                                    }else {
                                                            Bundle bundle=new Bundle();
                                                            String commodityId=commodity.getCommodity_id();
                                                            bundle.putString("commodity_id",commodityId);
                                                            // The detail URL joins the common URI, the global
                                                            // path segment and the commodity id, and both target
                                                            // activities receive the same bundle.
                                                            bundle.putString("url",NetConstantValue.COMMONURI+"Mall/" +
                                                                    GlobalParams.getUrlPath()+"/product/detail.html?commodity_id="+commodityId);
                                                            // Only an on-verify value of "1" opens the native
                                                            // detail activity. Any other value, null included,
                                                            // opens the web page.
                                                            if("1".equals(UserUtil.getOnVerify())){
                                                                gotoActivity(mContext, CommodityDetailActivity.class,bundle);
                                                            }else {
                                                                gotoActivity(mContext, WebActivity.class,bundle);
                                                            }
                                                    }
                                                }
                                            }
                                        }

                                    });
                            rv_mall.setAdapter(adapter);

                        } else {
                            // Status "3" hides the title bar, and the other non-zero statuses keep
                            // it visible.
                            if ("3".equals(result.getData().getOrder_status())) {
                                tb_title.setVisibility(View.GONE);
                            } else {
                                tb_title.setVisibility(View.VISIBLE);
                            }
                            srl_mall.setVisibility(View.GONE);
                            rv_mall.setVisibility(View.GONE);
                            srl_order.setVisibility(View.VISIBLE);
                            rv_order.setVisibility(View.VISIBLE);

                            MallHomeOrderAdapter adapter = new MallHomeOrderAdapter(mContext, result.getData().getOrder_data(), result.getData().getOrder_status(),new MyItemClick() {
                                @Override
                                public void onClickBanner(@NotNull View view, int position) {

                                }

                                @Override
                                public void onItemClick(@NotNull View view, int position) {
                                    // Only the bt_repay view triggers an action, and clicks on any
                                    // other view are ignored.
                                    switch (view.getId()) {
                                        case com.zhichunroad.android.zhaduier.R.id.bt_repay://马上还款
                                            //跳转到还款账单
                                            gotoWithdrawalsActivity();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            rv_order.setAdapter(adapter);
                        }
                    }
                }

                @Override
                public void onFailure(String url, int errorType, int errorCode) {
                    // On failure only the spinners stop, and the views keep their current content.
                    srl_mall.setRefreshing(false);
                    srl_order.setRefreshing(false);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the customer's bills with the dialog flag set to true and opens a web page chosen by
     * the response type. A failed request opens nothing.
     */
    private void gotoWithdrawalsActivity() {
        try {
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("customer_id", UserUtil.getId(mContext));
            // offset and length are sent as strings and request up to 1000 entries from the start.
            jsonObject.put("offset", "0");
            jsonObject.put("length", "1000");
            GetWithdrawalsBill getWithdrawalsBill=new GetWithdrawalsBill(mContext);
            getWithdrawalsBill.getWithdrawalsBill(jsonObject, null, true, new BaseNetCallBack<WithdrawalsBillBigBean>() {
                @Override
                public void onSuccess(WithdrawalsBillBigBean result) {
                    // Any exception while building the URL, such as from a missing data_small, is
                    // caught and ends the handler with no page opened.
                    try {
                            // Type "2" opens the bill detail for the consume id of data_small, and
                            // any other type, null included, opens the no-bills page.
                            if("2".equals(result.getType())){
                                Bundle bundle = new Bundle();
                                bundle.putString("url",NetConstantValue.COMMONURI +
                                        "Mall/" +
                                        GlobalParams.getUrlPath()+"/pay/bill_detail.html?consume_id="+result.getData_small().getConsume_id());
                                gotoActivity(mContext, WebActivity.class,bundle);
                            }else {
                                Bundle bundle = new Bundle();
                                bundle.putString("url",NetConstantValue.COMMONURI +
                                        "Mall/" +
                                        GlobalParams.getUrlPath()+"/tools/no_bills.html");
                                gotoActivity(mContext, WebActivity.class,bundle);
                            }

                    }catch (Exception e){

                    }
                }

                @Override
                public void onFailure(String url, int errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets item offsets by layout position. Odd positions get a wide left edge and a narrow right
     * one, even positions after 0 get the reverse, and this method sets nothing for position 0.
     * With space 30, position 1 gets left 30, right 15, top 30 and bottom 15. Position 2 gets left
     * 15, right 30, top 30 and bottom 15. Position 5 gets left 30, right 15, top 15 and bottom 15.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * The full gap in pixels. Halves use integer division, so 31 gives 15.
         */
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            int position=parent.getChildLayoutPosition(view);
            //偶数
            if (position%2==0 && position!=0) {
                outRect.left=space/2;
                outRect.right=space;
            }
            if (position%2==1) {
                outRect.left=space;
                outRect.right=space/2;
            }

            //第一和二
            if (position==1||position==2) {
                outRect.top=space;
                outRect.bottom=space/2;
            }

            // Positions after 2 get half the gap above and below, so two stacked items show a full
            // gap between them.
            if (position>2) {
                outRect.top=space/2;
                outRect.bottom=space/2;
            }
        }
    }

    private void appInit(){
        AppInit appInit = new AppInit(mContext);
        JSONObject jsonObject=new JSONObject();
        try {
            // is_break is "1" only when isRoot finds a su binary with an execute bit, and "0"
            // otherwise.
            jsonObject.put("is_break", isRoot()?"1":"0");
            // Both callbacks are empty, so the response and any failure are ignored.
            appInit.getData(jsonObject, null, false, new BaseNetCallBack<ResponseBean>() {
                @Override
                public void onSuccess(ResponseBean result) {

                }

                @Override
                public void onFailure(String url, int errorType, int errorCode) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跟是否root无关，只判断是否有root的工具
     */
    public static boolean isRoot() {
        // Only these two fixed su paths are checked.
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";
        // Existence alone is not enough: the file must also show an execute or setuid bit in its
        // listing.
        if (new File(binPath).exists() && isCanExecute(binPath))
            return true;
        if (new File(xBinPath).exists() && isCanExecute(xBinPath))
            return true;
        return false;
    }

    private static boolean isCanExecute(String filePath) {
        java.lang.Process process = null;
        try {
            // Runs ls -l on the path and reads only the first output line, which holds the file's
            // mode string.
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = in.readLine();
            if (str != null && str.length() >= 4) {
                // Index 3 is the owner execute slot of the mode string. For example, "-rwsr-xr-x"
                // gives 's' and "-rwxr-xr-x" gives 'x', and both count as executable.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x')
                    return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                // The child process is destroyed on every path, including the early return and
                // after an IOException.
                process.destroy();
            }
        }
        // Also reached when ls prints nothing, prints a line shorter than four characters, or
        // shows another flag.
        return false;
    }

    /**
     * Shows a prompt dialog built from the response's show frame: a value of 0 shows nothing, 1
     * uses the first layout and any other value uses the second.
     */
    private void showPromtPop() {
        if(homeData!=null){
            HomeData.Data data=homeData.getData();
            if(data!=null){
                HomeData.ShowFrame showFrame=data.getShowFrame();
                if(showFrame!=null){
                    if(showFrame.getShow()==0)return;
                    final Dialog dialog=new Dialog(mContext, com.zhichunroad.android.zhaduier.R.style.dialog_style);
                    View view;
                    if (1==showFrame.getShow()){
                        view = LayoutInflater.from(mContext).inflate(com.zhichunroad.android.zhaduier.R.layout.promt_pop1_view, null);
                    }else {
                        view = LayoutInflater.from(mContext).inflate(com.zhichunroad.android.zhaduier.R.layout.promt_pop2_view, null);
                    }
                    dialog.setContentView(view);

                    TextView tv_subhead = view.findViewById(com.zhichunroad.android.zhaduier.R.id.tv_subhead);
                    TextView tv_desc = view.findViewById(com.zhichunroad.android.zhaduier.R.id.tv_desc);
                    TextView tv_button = view.findViewById(com.zhichunroad.android.zhaduier.R.id.tv_button);

                    tv_subhead.setText(showFrame.getSubhead());
                    tv_desc.setText(showFrame.getDesc());
                    tv_button.setText(showFrame.getButton());

                    // Back presses and outside taps cannot close the dialog, so the button is the
                    // way to close it.
                    dialog.setCancelable(false);

                    tv_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every dismissal and pairs with the changeDark call made
                            // after show.
                            TelephoneUtils.changeLight(mContext);
                        }
                    });

                    dialog.show();
                    // Called right after show, so it pairs with the changeLight call in the
                    // dismiss listener.
                    TelephoneUtils.changeDark(mContext);
                }
            }
        }
    }



}
