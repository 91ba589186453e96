/* Stand-in for NoHttp's DownloadQueue (com.yanzhenjie:nohttp): only what the app uses (not the real library). */
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.HttpErrors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载队列：文件在工作线程下载，进度和结果投递到主线程
 */
public class DownloadQueue {
    /**
     * Both timeouts are fixed at 10 seconds in this stub, whereas NoHttp lets each request set its
     * own connect and read timeouts.
     */
    private static final int TIMEOUT = 10 * 1000;

    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadQueue(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * A download added here can't be cancelled once queued, unlike NoHttp, where a download
     * request can be cancelled before or while it runs.
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String filePath = download(what, request, listener);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(what, filePath);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(what, HttpErrors.of(e));
                        }
                    });
                }
            }
        });
    }

    private String download(final int what, DownloadRequest request, final DownloadListener listener) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            InputStream in = conn.getInputStream();
            final long fileCount = conn.getContentLength();
            File folder = new File(request.fileFolder);
            folder.mkdirs();
            File file = new File(folder, request.fileName);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long count = 0;
                int lastProgress = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    count += len;
                    final int progress = fileCount > 0 ? (int) (count * 100 / fileCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(what, progress, fileCount);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } finally {
            conn.disconnect();
        }
    }
}
