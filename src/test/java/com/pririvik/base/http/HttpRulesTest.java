/*
 * Checks the app's HTTP rules against two servers. The shared SERVER from AppTestSupport checks
 * that a signed request is accepted and a changed one refused. A local JDK HttpServer returns
 * canned bodies, and the test checks how EasyHttp turns each into HttpData or an exception. A
 * third test parses HttpListData.ListBean with Gson for its last-page rule. Asynchronous EasyHttp
 * calls are turned into plain return values by call, which polls with waitFor until a listener
 * fires.
 */
package com.pririvik.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.DataException;
import com.hjq.http.exception.HttpException;
import com.hjq.http.exception.ResponseException;
import com.hjq.http.lifecycle.ApplicationLifecycle;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;
import com.pririvik.AppTestSupport;
import com.pririvik.base.http.exception.TokenException;
import com.pririvik.base.http.model.HttpData;
import com.pririvik.base.http.model.HttpListData;
import com.pririvik.httpapi.GetCodeApi;
import com.pririvik.httpapi.PrivacyApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpRulesTest extends AppTestSupport {

    @Test
    public void serverRefusesTamperedSign() throws Exception {
        // Runs the app's start-up before send reads the client and body type from EasyConfig.
        startSplash();
        HttpParams params = new HttpParams();
        params.put("phone", "13800138000");
        params.put("scene_type", 1);
        params.put("third_id", "");                          // empty values stay out of the sign
        // The interceptor runs once, here, on params itself. send posts params without it, so the
        // later phone change is not signed again.
        new HttpInterceptor().interceptArguments(EasyHttp.post(ApplicationLifecycle.getInstance()), params, new HttpHeaders());
        // The server must accept the params as signed, then answer 40003 once a signed value has
        // changed.
        assertEquals(20000, send(params));
        params.put("phone", "13900139000");
        assertEquals(40003, send(params));
    }

    /**
     * Posts params as they stand to the GetCodeApi path on SERVER. It uses EasyConfig's OkHttp
     * client and body type but not EasyHttp's request flow, then returns the code field of the
     * JSON reply.
     */
    private static int send(HttpParams params) throws Exception {
        Request request = new Request.Builder().url(SERVER.url() + new GetCodeApi().getApi())
                .post(EasyConfig.getInstance().getServer().getBodyType().createRequestBody(params)).build();
        // try-with-resources closes the response and its body even when parsing throws.
        try (Response response = EasyConfig.getInstance().getClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("code").getAsInt();
        }
    }

    @Test
    public void requestHandlerTurnsAnswersIntoDataOrErrors() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress below.
        HttpServer canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Each path picks one outcome: a success body, a refusal, the token code, a 500 with
            // no body, and for any other path, such as /empty, a 200 with no body.
            String body = path.equals("/ok") ? "{\"code\":20000,\"message\":\"ok\",\"data\":{\"content\":\"text\"}}"
                    : path.equals("/refused") ? "{\"code\":40000,\"message\":\"refused\",\"data\":null}"
                    : path.equals("/token") ? "{\"code\":40100,\"message\":\"expired\",\"data\":null}" : "";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer there is no body. A length of 0 would mean a chunked body of
            // unknown size.
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        canned.start();
        String url = "http://127.0.0.1:" + canned.getAddress().getPort();
        try {
            // call returns Object, so the cast is unchecked. It holds only when the success
            // listener fired.
            HttpData<PrivacyApi.Bean> ok = (HttpData<PrivacyApi.Bean>) call(url + "/ok");
            assertTrue(ok.isRequestSucceed());
            assertEquals("text", ok.getData().getContent());
            // A refusal code still arrives through onHttpSuccess as data, so callers must read
            // isRequestSucceed rather than rely on the failure path.
            HttpData<?> refused = (HttpData<?>) call(url + "/refused");
            assertFalse(refused.isRequestSucceed());
            assertEquals("refused", refused.getMessage());
            // Of the three JSON answers, only /token is turned into a failure, a TokenException. A
            // 500 and an empty body become ResponseException and DataException.
            assertTrue(call(url + "/token") instanceof TokenException);
            assertTrue(call(url + "/error") instanceof ResponseException);
            assertTrue(call(url + "/empty") instanceof DataException);
        } finally {
            // Stopped in finally so the port is freed even if an assert fails. The last call
            // depends on nothing listening there any more.
            canned.stop(0);
        }
        assertTrue(call(url + "/ok") instanceof HttpException);   // I/O failure: nothing listens any more
    }

    @Test
    public void listPageIsLastOnlyWhenEmpty() {
        Gson gson = new Gson();
        // Only items is set, so the rule is read from the list alone: one empty object is enough
        // to make the page not the last.
        assertFalse(gson.fromJson("{\"items\":[{}]}", HttpListData.ListBean.class).isLastPage());
        assertTrue(gson.fromJson("{\"items\":[]}", HttpListData.ListBean.class).isLastPage());
    }

    /**
     * Holds whichever callback fired. It is volatile so the polling loop in call sees a value
     * written on another thread.
     */
    private static final class Answer implements OnHttpListener<HttpData<PrivacyApi.Bean>> {
        volatile Object result;

        @Override
        public void onHttpSuccess(HttpData<PrivacyApi.Bean> data) {
            result = data;
        }

        @Override
        public void onHttpFail(Throwable throwable) {
            result = throwable;
        }
    }

    /**
     * Sends an asynchronous GET to the absolute url and waits until either callback has stored a
     * result. That result is either an HttpData or a Throwable.
     */
    private static Object call(String url) {
        Answer answer = new Answer();
        EasyHttp.get(ApplicationLifecycle.getInstance()).api(url).request(answer);
        waitFor(() -> answer.result != null);
        return answer.result;
    }
}
