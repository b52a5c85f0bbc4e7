/*
 * Downloads a URL into a local file over HTTP and reports the outcome of download() as an int
 * code: 0 for done, -1 for a non-2xx status, -2 for a missing URL or file, -3 for a short transfer
 * and -4 for any thrown error. When a start offset above zero is given, a Range header asks for
 * the rest of the file. A 200 reply to that request is handled by deleting the file and rewriting
 * the whole body, unless the file already has the full length. downloaded and totalLength are
 * updated during the copy and read back by getDownloaded, getProgress and getTotalLength.
 */
package net.telvitia.android.download;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import net.telvitia.android.common.log.Logger;

/**
 * 文件下载任务
 */
public class DownloadTask {
    //应用上下文
    private Context appContext;
    //文件下载地址
    private String url;
    //当前总共下载的字节数
    private long downloaded = 0;
    //目标文件的总共长度（字节）
    private long totalLength = 0;
    //判断下载任务是否继续下载
    private boolean running = true;

    /**
     * Target file, opened in "rw" mode and written from the downloaded offset; it may be deleted
     * and rewritten from zero.
     */
    private File file;

    public DownloadTask(Context context, String url, File file) {
        this(context, url, file, 0);
    }

    /**
     * start is the resume offset. A negative value is ignored and leaves downloaded at 0, so start
     * = -5 gives a full download with no Range header.
     */
    public DownloadTask(Context context, String url, File file, long start) {
        //获取应用上下文
        appContext = context.getApplicationContext();
        this.url = url;
        //只有起点不为负数才赋值
        if (start >= 0) {
            downloaded = start;
        }
        this.file = file;
    }

    /**
     * 开始下载文件
     */
    public int download() {
        // Declared outside the try so the finally block can release whichever of them got opened.
        HttpGet request = null;
        DefaultHttpClient httpClient = null;
        RandomAccessFile randomAccessFile = null;
        InputStream inputStream = null;
        try {
            //参数判定，如果URL为空或者文件为空，则判定参数有误，以-2结束
            if (url == null) {
                // Both argument checks run before any network work.
                return -2;
            } else if (file == null) {
                return -2;
            }

            //设置为运行状态
            running = true;
            //创建http客户端
            httpClient = FileSizeUtil.createHttpClient(appContext);
            //设置访问连接
            request = new HttpGet(url);

            //如果初始化文件时候，端点起点大于零，那么表示需要重新断点续传
            if (downloaded > 0) {
                //当前是从什么地方开始
                request.setHeader("RANGE", String.format("bytes=%d-",
                        downloaded));
            }
            //获取执行后的响应
            HttpResponse response = httpClient.execute(request);
            //获取当前的http code
            int httpCode = response.getStatusLine().getStatusCode();
            //当前状态码不是大于等于200并且小于300则表示不正确
            if (httpCode < 200 || httpCode >= 300) {
                // A status such as 404 or 416 returns here without opening or changing the file.
                return -1;
            }
            //创建了文件下载,获取到当前的内容的大小
            long contentLength = response.getEntity().getContentLength();

            //如果当前httpCode=200并且下载之前的大小大于0
            //说明（服务器）不支持断点续传，继续重新下载
            if (httpCode == 200 && downloaded > 0) {
                try {
                    Logger.log("下载文件成功(range):httpCode:%d,start:%d", httpCode);
                } catch (Throwable thr) {
                }

                // A 200 reply carries the whole file, so a local file of exactly that length (for
                // example 5000 bytes against a contentLength of 5000) counts as complete and
                // returns 0 without reading the body.
                if (file.length()==contentLength) {
                    return 0;
                }
                try {
                    //删除文件
                    file.delete();
                } catch (Throwable thr) {
                }
                // The whole body is written from offset 0 again.
                downloaded = 0;
            }

            try {
                Logger.log("httpCode:%d,contentLength:%d", httpCode, response
                        .getEntity().getContentLength());
            } catch (Throwable thr) {
            }

            // RandomAccessFile in "rw" mode does not truncate, so an old 8000-byte file rewritten
            // with a 5000-byte body would keep bytes 5000 to 7999; deleting it first prevents
            // that.
            try {
            	//如果重新下载，文件已存在并且文件的大小超过内容长度，那么需要删除
                if (downloaded==0&&file.exists() && file.length() > contentLength) {
                    file.delete();
                }
            } catch (Throwable thr) {
            }

            //随机文件访问
            randomAccessFile = new RandomAccessFile(file, "rw");
            //将文件指针移动到起点
            randomAccessFile.seek(downloaded);

            // Resuming at 3000 with a 206 body of 2000 gives 5000. An unknown length of -1 makes
            // this downloaded - 1, so getProgress stays at 0 for a fresh download.
            totalLength = downloaded + contentLength;
            //内容流
            inputStream = response.getEntity().getContent();
            //缓冲数据字节
            byte buffer[] = new byte[2048];
            // The loop ends when read returns -1 or 0, or when running is false.
            int length = -1;

            //只有在运行状态下，并且读取内容字节大于0继续判定
            while (running && (length = inputStream.read(buffer)) > 0) {
                //将数据写到文件中
                randomAccessFile.write(buffer, 0, length);
                //跟新当前已经下载的字节
                downloaded += length;
            }

            //判定文件的长度是否相等，如果不相等，则表示下载被停止
            if (totalLength == downloaded || contentLength < 0) {
                // Only a byte count that exactly matches totalLength counts as success; anything
                // else is reported as stopped. With no length given, the end of the stream is the
                // end of the file.
                return 0;
            } else {
                try {
                    Logger.warn("下载文件，已经被强制停止:%s", new Object[]{url});
                } catch (Throwable thr) {
                    Logger.warn(thr);
                }
                // Reached when the copied total differs from totalLength, for example when the
                // stream ends at 4000 of 5000 bytes.
                return -3;
            }
        } catch (Throwable thr) {
            Logger.log(thr);
            // Any error, from a malformed URL to an I/O failure mid-copy, maps to -4. The finally
            // block still releases resources.
            return -4;
        } finally {
            // Each release step has its own try, so a failure in one does not skip the others.
            running = false;
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Throwable ignore) {
                }
            }

            if (request != null) {
                try {
                    request.abort();
                } catch (Throwable ex) {
                    Logger.warn(ex);
                }
            }

            if (httpClient != null) {
                try {
                    httpClient.getConnectionManager().shutdown();
                } catch (Throwable ex) {
                    Logger.warn(ex);
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ex) {
                    Logger.warn(ex);
                }
            }
        }
    }

    /**
     * Counts the resume offset plus the bytes written so far, so it matches the file position
     * reached.
     */
    public long getDownloaded() {
        return downloaded;
    }

    /**
     * 下载进度
     */
    public int getProgress() {
        try {
            if (totalLength > 0) {
                // For example, 2500 of 5000 gives 50. A zero or negative total returns 0.
                return (int) (downloaded * 100 / totalLength);
            }
        } catch (Throwable thr) {

        }
        return 0;
    }

    /**
     * 获取目标文件的总长度
     */
    public long getTotalLength() {
        // 获取分段的大小
        try {
            // Logs on every call.
            Logger.log("download",
                    "piece destLength:%d",
                    new Object[]{totalLength});
        } catch (Throwable thr) {
        }

        return totalLength;
    }

}
