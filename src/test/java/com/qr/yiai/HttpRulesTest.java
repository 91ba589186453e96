/*
 * Checks how CallNet sorts a server answer into a success with parsed data or a failure, and how
 * ConnectTask turns failure codes into toasts, cleared login data and a return to login. Each call
 * stores the JSON in answer and then requests a loopback HttpServer, whose single handler returns
 * that text with status 200. Recorder captures which callback ran, and waitFor runs the main
 * looper until a code is set. The RegisterActivity from setUp hosts every task, so toasts and
 * started activities come from it. The server is created per test and stopped afterwards.
 */
package com.qr.yiai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.bean.BannerInfoBean;
import com.qr.yiai.bean.UserBean;
import com.qr.yiai.bean.WXPayInfo;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.DialogManager;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.SharedPreferencesTools;
import com.qr.yiai.ui.LoginActivity;
import com.qr.yiai.ui.RegisterActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The rules every request rests on: how HttpResponseListener sorts a server answer, and how
 * ConnectTask shows error codes. A local server on loopback gives each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest {
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread writes it.
     */
    private volatile String answer;
    private RegisterActivity host;

    /** A ConnectTask that records what it was called with. */
    private class Recorder<T> extends ConnectTask<T> {
        Object data;
        Integer code;
        String message;
        /**
         * code is set by both callbacks, so this flag is the only way to tell a success from a
         * failure.
         */
        boolean succeeded;

        Recorder(TypeToken<T> type) {
            super(type, host);
        }

        @Override
        public void onSuccess(T rs, int eCode, String eMsg) {
            super.onSuccess(rs, eCode, eMsg);
            data = rs;
            code = eCode;
            message = eMsg;
            succeeded = true;
        }

        @Override
        public void onFailure(int eCode, String eMsg) {
            super.onFailure(eCode, eMsg);
            code = eCode;
            message = eMsg;
        }
    }

    @Before
    public void setUp() throws IOException {
        host = Robolectric.setupActivity(RegisterActivity.class);
        // Port 0 lets the system pick a free port, which call reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The answer is read on each request, so one server can give every case in turn.
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Every call makes a new Recorder whose code starts null, so the wait below ends only on this
     * request's answer.
     */
    private <T> Recorder<T> call(String json, TypeToken<T> type) {
        answer = json;
        final Recorder<T> task = new Recorder<>(type);
        CallNet.callNetNohttp(ParamUtil.create("http://127.0.0.1:" + server.getAddress().getPort() + "/x", ParamUtil.init()), task);
        Screens.waitFor("answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A code set by either callback marks that the answer arrived, whether it
                // succeeded or not.
                return task.code != null;
            }
        });
        return task;
    }

    @Test
    public void answersAreSortedBySingleListPlainAndPayShapes() throws Exception {
        // A data_single object is parsed into the requested type, here a user with id 7.
        Recorder<UserBean> single = call("{\"code\":200,\"message\":\"ok\",\"data_single\":{\"user_id\":7,\"user_mobile\":\"13800000000\"}}",
                new TypeToken<UserBean>() {
                });
        assertTrue(single.succeeded);
        assertEquals(7, ((UserBean) single.data).getUser_id());
        // Once its loading dialog is dismissed, the screen is no longer held by the dialog manager.
        Field dialogs = DialogManager.class.getDeclaredField("hashMap");
        dialogs.setAccessible(true);
        assertFalse(((Map<?, ?>) dialogs.get(DialogManager.getInstance())).containsKey(host));

        // A data_list array becomes a list of the element type, in server order, so index 1 holds
        // "b".
        Recorder<ArrayList<BannerInfoBean>> list = call("{\"code\":200,\"data_list\":[{\"title\":\"a\"},{\"title\":\"b\"}]}",
                new TypeToken<ArrayList<BannerInfoBean>>() {
                });
        ArrayList<?> banners = (ArrayList<?>) list.data;
        assertEquals(2, banners.size());
        assertEquals("b", ((BannerInfoBean) banners.get(1)).getTitle());

        // An answer with no data field still succeeds, and its message comes back as the result's
        // err_msg.
        Recorder<NetResult> plain = call("{\"code\":200,\"message\":\"已保存\"}", new TypeToken<NetResult>() {
        });
        assertEquals("已保存", ((NetResult) plain.data).getErr_msg());

        // The pay shape is sorted by return_code: code 1 with SUCCESS counts as success and
        // carries prepay_id.
        Recorder<WXPayInfo> paid = call("{\"code\":1,\"return_code\":\"SUCCESS\",\"prepay_id\":\"wx1\"}", new TypeToken<WXPayInfo>() {
        });
        assertTrue(paid.succeeded);
        assertEquals("wx1", ((WXPayInfo) paid.data).getPrepay_id());

        // FAIL turns the same shape into a failure, with return_msg as both the message and the
        // toast.
        Recorder<WXPayInfo> refused = call("{\"code\":1,\"return_code\":\"FAIL\",\"return_msg\":\"签名错误\"}", new TypeToken<WXPayInfo>() {
        });
        assertFalse(refused.succeeded);
        assertEquals("签名错误", refused.message);
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());

        Recorder<NetResult> failed = call("{\"code\":400,\"message\":\"密码错误\"}", new TypeToken<NetResult>() {
        });
        assertFalse(failed.succeeded);
        assertEquals(400, (int) failed.code);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerIsANetworkError() throws IOException {
        // Stopping the server first makes the connection fail, and that is reported as code 404
        // with the network error tip.
        server.stop(0);
        Recorder<NetResult> task = call("", new TypeToken<NetResult>() {
        });
        assertEquals(404, (int) task.code);
        assertEquals("网络连接错误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorCodesShowTheirTipsAndLoggedOutAnswersClearTheUser() {
        SharedPreferencesTools sp = ApplicationContext.getInstance().getSpTools();
        // Each known code maps to its own tip; any other code, like 777, is shown with its number
        // after a fixed prefix.
        String[][] tips = {{"404", "网络连接错误！"}, {"406", "url错误！"}, {"408", "网络连接超时！"},
                {"500", "连接异常，请稍后！"}, {"1111", "数据填充异常！"}, {"5001", "数据解析错误！"}, {"777", "错误码：777"}};
        for (String[] tip : tips) {
            // onFailure is called directly with a null type and no request, so only the tip
            // mapping is tested.
            new Recorder<NetResult>(null).onFailure(Integer.parseInt(tip[0]), "");
            assertEquals(tip[1], ShadowToast.getTextOfLatestToast());
        }

        sp.login(user());
        // A 402 answer clears the stored user, so the uid reads back empty.
        call("{\"code\":402,\"message\":\"token过期\"}", new TypeToken<NetResult>() {
        });
        assertEquals("请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp.getUid());

        sp.login(user());
        // A 400 with this message, unlike the earlier 400 for a wrong password, clears the token
        // and starts LoginActivity from the host.
        call("{\"code\":400,\"message\":\"用户不存在\"}", new TypeToken<NetResult>() {
        });
        assertEquals("登录超时，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp.getToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A user with an id and a token, so that clearing them afterwards is observable.
     */
    private static UserBean user() {
        UserBean user = new UserBean();
        user.setUser_id(9);
        user.setAccess_token("t");
        return user;
    }
}
