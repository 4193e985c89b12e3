/*
 * Runs the app's API classes through GetRequest and PostRequest against a StandInServer whose
 * address is put in the RequestServer.HOST_SETTING system property before each test. Outcome
 * records what reaches the callback, and run() issues a request and polls the main looper until
 * onEnd has run or five seconds pass. The tests then read what the server received (method, wire
 * field names, the calling user) and what the callback got. They cover the request format, a
 * success envelope that fills the bean, a token that identifies later requests, and failures from
 * both the server and a closed connection.
 */
package com.renrifen.uav.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renrifen.uav.http.api.GetCodeApi;
import com.renrifen.uav.http.api.GetOrderListApi;
import com.renrifen.uav.http.api.LoginApi;
import com.renrifen.uav.http.model.HttpData;
import com.renrifen.uav.http.model.RequestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.common.UserSettings;
import callback.HttpCallback;
import http.error.HttpException;
import httpexception.NetworkException;
import request.BaseRequest;
import request.GetRequest;
import request.PostRequest;
import standin.Call;
import standin.StandInServer;

/** The HTTP layer as the app sets it up, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer();
        System.setProperty(RequestServer.HOST_SETTING, server.start());
    }

    @After
    public void stopServer() throws Exception {
        server.close();
        System.clearProperty(RequestServer.HOST_SETTING);
    }

    /** Records a request's outcome; created as an anonymous class so that its type argument is kept. */
    private abstract static class Outcome<T> extends HttpCallback<T> {
        /**
         * Set by onSucceed, onFail and onEnd; after run(), a null error and a set result mean
         * success.
         */
        T result;
        Exception error;
        boolean ended;

        Outcome() {
            // No owning screen is passed, unlike BaseActivityTest, where the activity is the
            // owner.
            super(null);
        }

        @Override
        public void onSucceed(T result) {
            this.result = result;
        }

        @Override
        public void onFail(Exception e) {
            error = e;
        }

        @Override
        public void onEnd(okhttp3.Call call) {
            ended = true;
        }
    }

    /** Runs a request and waits on the main looper until its callback has ended. */
    private static <T> Outcome<T> run(BaseRequest<?> request, Outcome<T> outcome) {
        // The callbacks run only when the loop below idles the main looper; without it, ended
        // stays false.
        request.request(outcome);
        long deadline = System.currentTimeMillis() + 5000;
        while (!outcome.ended && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        // On a five-second timeout this assertion fails with a message instead of letting the test
        // read empty fields.
        assertTrue("the request ended", outcome.ended);
        return outcome;
    }

    @Test
    public void requestFieldsGoOutUnderTheirWireNames() {
        run(new PostRequest(null).api(new LoginApi().setMobile("13800000001").setCode("1")), new Outcome<HttpData<LoginApi.Bean>>() {});
        Call login = server.lastCall("/api/yfapp/login");
        assertEquals("POST", login.method);
        assertEquals("13800000001", login.text("mobile"));
        assertEquals("1", login.text("code"));

        // GET: the query carries the renamed fields; a status of -1 leaves its field out
        run(new GetRequest(null).api(new GetOrderListApi().setPage(2).setPageSize(10).setOrderType(1).setOrderStatus(-1)), new Outcome<Object>() {});
        Call orders = server.lastCall("/api/yfapp/order/list");
        assertEquals("GET", orders.method);
        assertEquals("10", orders.text("page_size"));
        assertEquals("1", orders.text("order_type"));
        assertEquals("2", orders.text("page"));
        // The query carries only the wire name page_size, never the field name pageSize, and
        // leaves out the -1 status entirely.
        assertFalse(orders.params.has("order_status"));
        assertFalse(orders.params.has("pageSize"));
    }

    @Test
    public void successEnvelopeFillsTheBeanAndTheSessionTravels() {
        Outcome<HttpData<GetCodeApi.Bean>> sent = run(new PostRequest(null).api(new GetCodeApi().setMobile("13800000001")), new Outcome<HttpData<GetCodeApi.Bean>>() {});
        assertNull(sent.error);
        // The code the send-code request made, read from the server's state, so the login can
        // succeed.
        String code = server.state.smsCodes.get("13800000001");

        Outcome<HttpData<LoginApi.Bean>> login = run(new PostRequest(null).api(new LoginApi().setMobile("13800000001").setCode(code)), new Outcome<HttpData<LoginApi.Bean>>() {});
        assertNull(login.error);
        LoginApi.Bean bean = login.result.getData();
        // The bean's user id must match the one the server stored for this mobile, the nickname
        // and binding status must be those of a new user, and the token must be non-empty.
        assertEquals(server.state.usersByMobile.get("13800000001").user_id, bean.getUserId());
        assertEquals("用户0001", bean.getNickName());
        assertEquals(3, bean.getBindingStatus());
        assertFalse(bean.getToken().isEmpty());

        // once stored, the token identifies the user on later requests
        UserSettings.getInstance().setUserToken(bean.getToken());
        // A request for a different mobile still arrives as the token's user, which shows that the
        // identity comes from the token and not from the body.
        run(new PostRequest(null).api(new GetCodeApi().setMobile("13800000002")), new Outcome<HttpData<GetCodeApi.Bean>>() {});
        assertEquals(bean.getUserId(), server.lastCall("/api/yfapp/send-code").user.user_id);
    }

    @Test
    public void failureEnvelopeAndDeadServerReachOnFailWithTheirMessage() throws Exception {
        // The wrong code gets a failure envelope: onFail receives an HttpException carrying the
        // parsed HttpData with code 400, and onSucceed never runs.
        Outcome<HttpData<LoginApi.Bean>> wrongCode = run(new PostRequest(null).api(new LoginApi().setMobile("13800000001").setCode("000000")), new Outcome<HttpData<LoginApi.Bean>>() {});
        assertNull(wrongCode.result);
        assertTrue(wrongCode.error instanceof HttpException);
        assertEquals("验证码错误", wrongCode.error.getMessage());
        assertEquals(400, ((HttpException) wrongCode.error).getHttpData().getCode());

        server.close();
        Outcome<HttpData<GetCodeApi.Bean>> dead = run(new PostRequest(null).api(new GetCodeApi().setMobile("13800000001")), new Outcome<HttpData<GetCodeApi.Bean>>() {});
        assertTrue(dead.error instanceof NetworkException);
        assertTrue(dead.error.getMessage(), dead.error.getMessage().contains("127.0.0.1"));
    }
}
