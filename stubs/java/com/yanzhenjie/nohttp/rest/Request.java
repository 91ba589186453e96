/* Stand-in for NoHttp's Request (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 一个 HTTP 请求：参数里没有文件时以表单（x-www-form-urlencoded）提交，有文件时以 multipart/form-data 提交
 */
public abstract class Request<T> {
    /**
     * Timeouts are fixed at 10 seconds here, while NoHttp's Request has setters for the connect
     * and read timeouts.
     */
    private static final int TIMEOUT = 10 * 1000;
    private static final String CHARSET = "UTF-8";

    private final String url;
    private final RequestMethod method;
    /** 值为 String 或 File */
    private final Map<String, Object> params = new LinkedHashMap<>();
    private SSLSocketFactory sslSocketFactory;
    private Object cancelSign;
    private volatile boolean canceled;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** 解析响应内容 */
    protected abstract T parseResponse(byte[] body, String charset) throws Exception;

    public Request<T> add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Request<T> add(String key, File file) {
        params.put(key, file);
        return this;
    }

    public void setSSLSocketFactory(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public void setCancelSign(Object sign) {
        this.cancelSign = sign;
    }

    Object getCancelSign() {
        return cancelSign;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 发送请求并解析响应（在工作线程调用）；HTTP 状态码 400 以上由 HttpURLConnection 抛出 IOException
     */
    T execute() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (sslSocketFactory != null && conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            }
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            if (hasFile()) {
                writeMultipart(conn);
            } else {
                writeForm(conn);
            }
            InputStream in = conn.getInputStream();
            byte[] body = readAll(in);
            in.close();
            return parseResponse(body, charsetOf(conn.getContentType()));
        } finally {
            conn.disconnect();
        }
    }

    private boolean hasFile() {
        for (Object value : params.values()) {
            if (value instanceof File) {
                return true;
            }
        }
        return false;
    }

    private void writeForm(HttpURLConnection conn) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
        }
        byte[] body = sb.toString().getBytes(CHARSET);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
    }

    private void writeMultipart(HttpURLConnection conn) throws IOException {
        String boundary = "----NoHttpFormBoundary" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(0);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append('"');
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                head.append("; filename=\"").append(file.getName()).append("\"\r\n")
                        .append("Content-Type: ").append(type == null ? "application/octet-stream" : type)
                        .append("\r\n\r\n");
                out.write(head.toString().getBytes(CHARSET));
                InputStream in = new FileInputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
            } else {
                head.append("\r\n\r\n").append(entry.getValue());
                out.write(head.toString().getBytes(CHARSET));
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** 从 Content-Type 里取字符集，没有则用 UTF-8 */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return CHARSET;
    }
}
