/*
 * Runs blocking HTTP GET and POST calls through one shared OkHttp client and returns the response
 * body as text. Both go through route, which can send every request to the host in the
 * txt_check.server system property, and through execute, which turns any non-2xx status into an
 * IOException. The calls block, so they belong off the main thread.
 */
package com.dorvazo.txt_check.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetHelp {
    /**
     * 系统属性：服务地址（如 http://127.0.0.1:8080），设置后所有请求都发到这里，路径和参数不变
     */
    public static final String SERVER_PROPERTY = "txt_check.server";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static String get(String url, Map<String, String> params) throws IOException {
        // A malformed url makes HttpUrl.get throw IllegalArgumentException; params may be null,
        // and addQueryParameter URL-encodes the values.
        HttpUrl.Builder builder = route(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return execute(new Request.Builder().url(builder.build()).build());
    }

    public static String post(String url, RequestBody body) throws IOException {
        return execute(new Request.Builder().url(route(url)).post(body).build());
    }

    private static HttpUrl route(String url) {
        HttpUrl httpUrl = HttpUrl.get(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (StringUtils.isBlank(server)) {
            return httpUrl;
        }
        HttpUrl base = HttpUrl.get(server);
        // Only scheme, host and port are replaced, while path and query keep their values; a
        // server given without a port falls back to the default port of its scheme.
        return httpUrl.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private static String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // The try block closes the response after the whole body has been read.
            return response.body().string();
        }
    }
}
