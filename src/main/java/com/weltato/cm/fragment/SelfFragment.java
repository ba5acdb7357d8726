/*
 * Shows the personal centre: each onResume loads the verify-step flag, which shows or hides the
 * wallet entry, and the user info, which supplies the phone number and service list. When the
 * fragment is shown again after being hidden, only the user info is reloaded. The logout button
 * posts to the logout endpoint. On success it clears the stored login state, re-initialises
 * HttpClient, opens the login screen and switches MainActivity back to its home fragment.
 */
package com.weltato.cm.fragment;

import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.weltato.cm.R;
import com.weltato.cm.activity.LoginActivity;
import com.weltato.cm.activity.MainActivity;
import com.weltato.cm.adapter.MainSelfAdapter;
import com.weltato.cm.bean.JsonBean;
import com.weltato.cm.bean.ObjectBean;
import com.weltato.cm.bean.userBean.UserData;
import com.weltato.cm.bean.userBean.UserJsonBean;
import com.weltato.cm.http.CommonCallback;
import com.weltato.cm.http.HttpClient;
import com.weltato.cm.utils.FullyLinearLayoutManager;
import com.weltato.cm.utils.ToastUtil;
import com.weltato.cm.utils.UserUtil;

import okhttp3.Response;

/**
 * <p>
 * 个人中心
 */
public class SelfFragment extends Fragment {
    private ImageView mImgBg;
    private RecyclerView mRecyclerView;
    private TextView mTvPhoneNum;
    /**
     * Shown or hidden according to the paySwitch value returned by next().
     */
    private View tv_my_wallet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_self, null);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mImgBg = view.findViewById(R.id.bg);
        mTvPhoneNum = view.findViewById(R.id.self_iphone_rv);
        tv_my_wallet = view.findViewById(R.id.tv_my_wallet);
        view.findViewById(R.id.rl_Logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Requests the verify step. paySwitch "2" hides the wallet entry but keeps its space
     * (INVISIBLE), "1" shows it, and any other value leaves it unchanged.
     */
    private void next() {
        OkGo.post("https://api.lender.example//api/verifystep/getVerifyStep")
                .execute(new CommonCallback<ObjectBean>(getActivity()) {
                    @Override
                    public ObjectBean convertResponse(okhttp3.Response response) throws Throwable {
                        return JSON.parseObject(response.body().string(), ObjectBean.class);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<ObjectBean> response) {
                        super.onSuccess(response);
                        ObjectBean body = response.body();
                        if (body != null && "200".equals(body.getCode())) {
                            String paySwitch = body.getData().getString("paySwitch");
                            if ("2".equals(paySwitch)) {
                                tv_my_wallet.setVisibility(View.INVISIBLE);
                            } else if ("1".equals(paySwitch)) {
                                tv_my_wallet.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Both requests run on every resume, so returning from another activity refreshes the wallet
     * switch and the user data.
     */
    @Override
    public void onResume() {
        super.onResume();
        next();
        getUser();
    }

    private void logout() {
        // The Application is captured before the request because the fragment may be detached when
        // the callback arrives, and it is still needed to re-initialise HttpClient.
        final Application application = getActivity().getApplication();
        OkGo.post("https://api.lender.example//api/login/logout").execute(new CommonCallback<JsonBean>(getActivity()) {
            @Override
            public JsonBean convertResponse(okhttp3.Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), JsonBean.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JsonBean> response) {
                super.onSuccess(response);
                JsonBean body = response.body();
                if (body != null) {
                    if ("200".equals(body.getCode())) {
                        // Clears the uid and token, marks the user as logged out and resets is_vip
                        // to "0", so HomeFragment's setVip takes the non-VIP branch next time.
                        UserUtil.getInstance().setStringValue("uid", "");
                        UserUtil.getInstance().setStringValue("token", "");
                        UserUtil.getInstance().setBooleanValue("isLogin", false);
                        UserUtil.getInstance().setStringValue("is_vip", "0");
                        // HttpClient is re-initialised only after the stored credentials have been
                        // cleared.
                        HttpClient.getInstance().init(application);
                        // Once the fragment has left its activity there is no screen to move on from.
                        if (getActivity() == null) {
                            return;
                        }
                        LoginActivity.forward(getActivity());
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).changetoHomeFragment();
                        }
                    } else if ("90000".equals(body.getCode())) {
                        ToastUtil.show(body.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Unlike onResume, showing the fragment again reloads only the user info, not the wallet
     * switch.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getUser();
        }
    }

    /**
     * On code "200" it shows the mobile number and installs a new adapter for the service list. On
     * "90000" it shows the server message. On "403" it stores isLogin as false, which makes
     * HomeFragment's banner clicks send the user to login.
     */
    private void getUser() {
        OkGo.post("https://api.lender.example//api/user/index").execute(new CommonCallback<UserJsonBean>(getActivity()) {
            @Override
            public UserJsonBean convertResponse(Response response) throws Throwable {
                return JSON.parseObject(response.body().string(), UserJsonBean.class);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<UserJsonBean> response) {
                super.onSuccess(response);
                UserJsonBean body = response.body();
                if (body != null) {
                    if ("200".equals(body.getCode())) {
                        UserData data = body.getData();
                        mTvPhoneNum.setText(data.getUser_info().getMobile());
                        MainSelfAdapter adapter = new MainSelfAdapter(getActivity(), data.getService_list());
                        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        mRecyclerView.setHasFixedSize(true);
                        mRecyclerView.setNestedScrollingEnabled(false);
                        mRecyclerView.setAdapter(adapter);
                    } else if ("90000".equals(body.getCode())) {
                        ToastUtil.show(body.getMsg());
                    } else if ("403".equals(body.getCode())) {
                        UserUtil.getInstance().setBooleanValue("isLogin", false);
                    }
                }
            }
        });
    }
}
