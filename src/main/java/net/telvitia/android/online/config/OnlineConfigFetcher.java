/*
 * Gets an online config value for a key, first from OnlineConfigCache and otherwise from a signed
 * HTTP request, and caches what the server returns. getOnlineConfig checks its inputs and reads
 * the cache. On a miss it calls buildSignedRequest, which uses getPrefix and the app id and
 * secret. It then sends the request through HttpClient and parses the JSON reply. A value fetched
 * from the server is stored with its max age and returned. On any failure the caller's default
 * comes back, and errors are logged rather than thrown.
 */
package net.telvitia.android.online.config;

import android.content.Context;

import java.util.Locale;

import net.telvitia.android.config2.AppSettings;
import net.telvitia.android.util.crypto.Digest;
import net.telvitia.android.download.HttpClient;
import net.telvitia.android.common.log.Logger;
import net.telvitia.android.util.log.SdkLogger;
import net.telvitia.android.util.parse.JsonParser;

import org.json.JSONObject;

/**
 * 在线参数获取器
 */
public class OnlineConfigFetcher {

    /**
     * 获取在线参数的前缀
     */
    public static String getPrefix() {
        try {
            return "";
        } catch (Throwable e) {
            return null;
        }
    }


    /**
     * 获取签名后的请求
     */
    private static String buildSignedRequest(Context context, String key) {
        // Returns null when the app has no configured settings, when getPrefix returns null, or
        // when anything throws.
        try {
            if (!AppSettings.isConfigured(context)) {
                Logger.warn("");
            } else {
                String appId = AppSettings.getAppId(context);
                String appSecret = AppSettings.getAppSecret(context);
                Logger.info("", key);
                String prefix = getPrefix();
                if (prefix != null) {
                    // The signature is a digest of appId, key and appSecret joined in that order,
                    // so changing the order changes the digest.
                    String digest = Digest.digest(appId + key + appSecret);

                    // 拼接地址
                    long current = System.currentTimeMillis() / 1000L;
                    String request = String.format(
                            Locale.US,
                            "",
                            prefix,
                            appId,
                            key,
                            digest,
                            current
                    );

                    return request;
                }
            }
        } catch (Throwable e) {
            Logger.error(e);
        }
        return null;
    }



    /**
     * 获取在线的配置信息
     */
    public static String getOnlineConfig(Context context, String key, String defaultVal) {
        String value = defaultVal;
        // 结果日志中打印的值
        String shown = defaultVal;
        String fetched = null;
        try {
            String request = null;
            String response = null;
            long expire = 0l;
            // The do-while(false) lets each failed check break straight to the caching and logging
            // steps below.
            do {
                // 检测输入参数
                if (context == null) {
                    SdkLogger.warn("\u83b7\u53d6\u5728\u7ebf\u53c2\u6570\u5931\u8d25 , context is null");
                    break;
                }

                Context appContext = context.getApplicationContext();
                if (appContext == null) {
                    SdkLogger.warn("\u83b7\u53d6\u5728\u7ebf\u53c2\u6570\u5931\u8d25 , context is null.");
                    break;
                }

                // Checked before trim, which would throw on null.
                if (key == null) {
                    SdkLogger.warn("\u83b7\u53d6\u5728\u7ebf\u53c2\u6570\u5931\u8d25 , key is null");
                    break;
                }

                key = key.trim();

                if (key.length() <= 0) {
                    SdkLogger.warn("\u83b7\u53d6\u5728\u7ebf\u53c2\u6570\u5931\u8d25 , key is null.");
                    break;
                }

                if (!key.matches("")) {
                    SdkLogger.warn("\u83b7\u53d6\u5728\u7ebf\u53c2\u6570\u5931\u8d25 , key invaild:%s", key);
                    break;
                }

                // 从缓存中读取参数
                try {
                    String cached = OnlineConfigCache.getInstance(appContext).getCachedValue(key, null);
                    if (cached != null) {
                        Logger.info("online config:\u4ece\u7f13\u5b58\u4e2d\u8bfb\u53d6\u914d\u7f6e\u6210\u529f:%s -> %s", key, cached);
                        value = cached;
                        shown = cached;
                        // A cache hit ends the lookup here, so no request is sent and nothing is
                        // written back.
                        break;
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
                shown = null;

                // 从服务端获取参数值
                request = buildSignedRequest(appContext, key);
                // request is passed on as is, including when buildSignedRequest returned null.
                response = HttpClient.request(appContext, request, true);
                SdkLogger.debug("\u83b7\u53d6\u5728\u7ebf\u53c2\u6570 , key : [%s], request : [ %s ], response : [ %s ]",
                        key, request, response);

                JSONObject json = JsonParser.parse(response);

                if (json == null) break;

                // A missing code reads as -999, so only an explicit 0 counts as success.
                int code = JsonParser.optInt(json, "", -999);

                if (code != 0) break;

                long maxAge = JsonParser.optLong(json, "", 0L);
                // A negative max age is clamped to 0 and the result is multiplied by 1000, e.g.
                // 300 becomes 300000 and -5 becomes 0.
                expire = (maxAge >= 0L ? maxAge : 0L) * 1000L;
                JSONObject data = JsonParser.optJSONObject(json, "", null);
                // Only a non-null val leads to the cache write and the return value below.
                fetched = JsonParser.optString(data, "val", null);
                shown = fetched;
            } while (false);

            // 如果读取到参数值
            if (fetched != null) {
                try {
                    // 保存访问值到缓存中
                    boolean putOK = OnlineConfigCache.getInstance(context).putCachedValue(key, fetched, expire);
                    if (putOK)
                        Logger.info("online config:\u4fdd\u5b58\u5230\u7f13\u5b58\u4e2d\u6210\u529f:%s -> %s", key, fetched);
                } catch (Throwable e) {
                    Logger.error(e);
                }
                // The fetched value is returned even when the cache write fails.
                value = fetched;
            }
        } catch (Throwable e) {
            SdkLogger.error(e);
            // After an unexpected error, the log shows whatever was fetched before it, which may
            // be null.
            shown = fetched;
        }

        try {
            SdkLogger.debug("\u83b7\u53d6\u5728\u7ebf\u53c2\u6570, key : [%s], value : [ %s ]", key, shown);
        } catch (Throwable e) {
            Logger.error(e);
        }
        return value;
    }
}
