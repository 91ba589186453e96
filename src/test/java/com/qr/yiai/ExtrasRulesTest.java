/*
 * Tests three pieces on their own: CouponAdapter's rows, HttpResponseUpgradeListener passing
 * upgrade answers to a ConnectTask, and HttpResponseListenerDebug passing answers to a
 * ConnectTaskDebug. Each test records every callback as a string and compares the whole list at
 * once. This checks both the order of the calls and the branch taken for each input. Responses are
 * built through response() and handed directly to onSucceed or onFailed, with no network involved.
 */
package com.qr.yiai;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qr.yiai.adapter.CouponAdapter;
import com.qr.yiai.bean.CouponBean;
import com.qr.yiai.cusview.recyclerview.BaseViewHolder;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.nohttp.HttpResponseUpgradeListener;
import com.qr.yiai.http.nohttp.debug.ConnectTaskDebug;
import com.qr.yiai.http.nohttp.debug.HttpResponseListenerDebug;
import com.qr.yiai.ui.MessageDetailsActivity;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.rest.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the extras screens rest on: coupon rows, the upgrade service's answers, the debug listener's branches. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasRulesTest {

    @Test
    public void couponRowsFollowStateAndCouponType() {
        Activity activity = Robolectric.setupActivity(MessageDetailsActivity.class);
        List<CouponBean> coupons = new ArrayList<>();
        // Each pair is a state type followed by a coupon_type. The money is always "8".
        for (int[] kind : new int[][]{{1, 3}, {1, 1}, {2, 2}, {3, 5}}) {
            CouponBean coupon = new CouponBean();
            coupon.setType(kind[0]);
            coupon.setCoupon_type(kind[1]);
            coupon.setMoney("8");
            coupons.add(coupon);
        }
        CouponAdapter adapter = new CouponAdapter(activity, coupons);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < coupons.size(); i++) {
            // Each holder is created for its position's view type and then bound, in the same
            // steps RecyclerView would follow.
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View row = holder.itemView;
            // Each row is summarised as the tv1 text, the root background as hex, "¥" when the
            // currency mark is visible, and the amount text.
            rows.add(((TextView) row.findViewById(R.id.tv1)).getText() + " "
                    + Integer.toHexString(((ColorDrawable) row.findViewById(R.id.root).getBackground()).getColor()) + " "
                    + (row.findViewById(R.id.couponspage_fragment_item_dollorTV).getVisibility() == View.VISIBLE ? "¥" : "")
                    + ((TextView) row.findViewById(R.id.amount)).getText());
        }
        // Type 1 reads as 未使用, 2 as 已使用 and 3 as 已过期. Used and expired rows share one background.
        // coupon_type 3 and 5 show "克" with no ¥ mark, while 1 and 2 show ¥.
        assertEquals(Arrays.asList("未使用 ff90caf9 8克", "未使用 ffffb74d ¥8", "已使用 ff616161 ¥8", "已过期 ff616161 8克"), rows);
    }

    @Test
    public void upgradeAnswersReachSuccessOrFailure() throws Exception {
        final List<String> got = new ArrayList<>();
        ConnectTask<Object> task = new ConnectTask<Object>(new TypeToken<Object>() {
        }, null) {
            @Override
            public void onSuccess(Object rs, int eCode, String eMsg) {
                // When rs is not a NetResult, it is printed as JSON, so the parsed data's shape
                // shows in the recorded string.
                got.add("success " + eCode + " " + (rs instanceof NetResult ? "NetResult" : new Gson().toJson(rs)));
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                got.add("failure " + eCode + " " + eMsg);
            }
        };
        // The listener is given a null first argument. Only the task is needed to receive the
        // results.
        HttpResponseUpgradeListener<String> listener = new HttpResponseUpgradeListener<>(null, task);
        // code 0 with dataSingle succeeds with the parsed object. Gson parses into Object, which
        // turns the number 2 into the double 2.0.
        listener.onSucceed(1, response("{\"code\":0,\"msg\":\"\",\"dataSingle\":{\"versionCode\":2}}", null));
        // code 0 without dataSingle passes the whole NetResult to onSuccess.
        listener.onSucceed(1, response("{\"code\":0,\"msg\":\"已记录\"}", null));
        // A code other than 0 fails with its msg, even when dataSingle is present.
        listener.onSucceed(1, response("{\"code\":1,\"msg\":\"无此应用\",\"dataSingle\":{\"versionCode\":2}}", null));
        // A network error is reported as 404 with an empty message.
        listener.onFailed(1, response(null, new NetworkError("refused")));
        assertEquals("[success 0 {\"versionCode\":2.0}, success 0 NetResult, failure 1 无此应用, failure 404 ]", got.toString());
    }

    @Test
    public void debugListenerParsesByErrCodeAndItsDataShapes() throws Exception {
        final List<String> got = new ArrayList<>();
        ConnectTaskDebug<Object> task = new ConnectTaskDebug<Object>(new TypeToken<Object>() {
        }, null) {
            @Override
            public void onSuccess(Object rs, int eCode, String eMsg) {
                got.add("success " + eCode + " " + eMsg + " " + (rs instanceof NetResult ? "NetResult" : new Gson().toJson(rs)));
            }

            @Override
            public void onFailure(int eCode, String eMsg) {
                got.add("failure " + eCode + " " + eMsg);
            }
        };
        HttpResponseListenerDebug<String> listener = new HttpResponseListenerDebug<>(null, task);
        // err_code 200 with data_single passes that object, even though data_list is also present.
        listener.onSucceed(1, response("{\"err_code\":200,\"err_msg\":\"a\",\"data_single\":{\"lilv\":\"5\"},\"data_list\":{}}", null));
        // data_list nesting its own data_list passes on the inner array.
        listener.onSucceed(1, response("{\"err_code\":200,\"err_msg\":\"b\",\"data_list\":{\"data_list\":[{\"lilv\":\"6\"}]}}", null));
        // An empty data_list object passes null. A reply with no data at all passes the whole
        // NetResult.
        listener.onSucceed(1, response("{\"err_code\":200,\"err_msg\":\"c\",\"data_list\":{}}", null));
        listener.onSucceed(1, response("{\"err_code\":200,\"err_msg\":\"d\"}", null));
        // err_code 400 still reaches onSuccess, but with null data.
        listener.onSucceed(1, response("{\"err_code\":400,\"err_msg\":\"e\",\"data_single\":{\"lilv\":\"5\"}}", null));
        // A body that is not JSON fails with 5001.
        listener.onSucceed(1, response("not json", null));
        // A failed request with a JSON body fails with that body's err_code and err_msg.
        listener.onFailed(1, response("{\"err_code\":503,\"err_msg\":\"busy\"}", new NetworkError("503")));
        // A failed request with a body that is not JSON fails with 500 and an empty message.
        listener.onFailed(1, response("<html>busy</html>", new TimeoutError("timeout")));
        assertEquals("[success 200 a {\"lilv\":\"5\"}, success 200 b [{\"lilv\":\"6\"}], success 200 c null, "
                + "success 200 d NetResult, success 400 e null, failure 5001 , failure 503 busy, failure 500 ]", got.toString());
    }

    /** A response as the NoHttp stand-in's queue hands it over (its constructor is the queue's). */
    @SuppressWarnings("unchecked")
    private static Response<String> response(String body, Exception error) throws Exception {
        // Response's declared two-argument constructor (body, error) is made accessible, so a
        // response can be built without a request queue.
        Constructor<Response> constructor = Response.class.getDeclaredConstructor(Object.class, Exception.class);
        constructor.setAccessible(true);
        return constructor.newInstance(body, error);
    }
}
