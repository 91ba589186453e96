/*
 * Sends one file plus optional text fields as a multipart/form-data POST over HttpURLConnection,
 * on a new thread for each call. The body is written by hand: one part per text field, then the
 * file part streamed in 4 KB chunks, then the closing boundary. The response code, and the body on
 * 200, go only to the log; the caller gets no result and no callback.
 */
package com.qr.yiai.tools;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data上传文件，在子线程执行，结果只写日志
 */
public class UploadUtil {

    private static final String TAG = "UploadUtil";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    private static UploadUtil uploadUtil;

    private UploadUtil() {
    }

    /**
     * Creates the shared instance on first use. The object holds no state, so every upload shares
     * it.
     */
    public static UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    /**
     * @param file       要上传的文件
     * @param fileKey    文件对应的表单字段名
     * @param requestURL 上传地址
     * @param param      其余表单字段
     */
    public void uploadFile(final File file, final String fileKey, final String requestURL,
                           final Map<String, Object> param) {
        // Every exception thrown by post, such as a missing file, a bad URL or a timeout, is
        // caught here and logged with its stack trace.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int code = post(file, fileKey, requestURL, param);
                    Log.d(TAG, "上传完成，响应码：" + code);
                } catch (Exception e) {
                    Log.e(TAG, "上传失败", e);
                }
            }
        }).start();
    }

    private int post(File file, String fileKey, String requestURL, Map<String, Object> param) throws Exception {
        // A random UUID is used as the boundary, which is unlikely to appear inside the file
        // bytes, where it would end the part early.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        // If the connect or read step takes longer than 10 seconds, a SocketTimeoutException is
        // thrown and logged by the thread.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        // This boundary must match the one written into the body, where it is preceded by "--".
        conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

        // Opening the output stream starts the request, so every header has to be set before this
        // line.
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        if (param != null) {
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                // Each field part is "--boundary", CRLF, a Content-Disposition header naming the
                // key, a blank line, the value's string form and CRLF. A null value is sent as
                // "null".
                String part = PREFIX + boundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                        + LINE_END + entry.getValue() + LINE_END;
                dos.write(part.getBytes("UTF-8"));
            }
        }
        // The file part header carries the file's own name as filename and declares generic binary
        // content.
        String head = PREFIX + boundary + LINE_END
                + "Content-Disposition: form-data; name=\"" + fileKey + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                + "Content-Type: application/octet-stream" + LINE_END
                + LINE_END;
        dos.write(head.getBytes("UTF-8"));
        InputStream is = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            dos.write(buffer, 0, len);
        }
        is.close();
        // The CRLF ends the file data, and "--boundary--" closes the whole multipart body.
        dos.write((LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
        dos.flush();
        dos.close();

        // Waits for the server's status line, subject to the 10-second read timeout.
        int code = conn.getResponseCode();
        // The body is read and logged only for 200; for every other code only the number is
        // returned.
        if (code == HttpURLConnection.HTTP_OK) {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            in.close();
            Log.d(TAG, "返回：" + body.toString("UTF-8"));
        }
        conn.disconnect();
        return code;
    }
}
