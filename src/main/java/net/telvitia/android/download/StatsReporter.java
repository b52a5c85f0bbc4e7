/*
 * Runs as a task that builds one JSON report from a transfer record, a request timer and request
 * parameters, then hands it to UdpReporter.upload. The fields are added in a fixed order inside
 * one try block. If any step throws, the fields already added stay in the object, and that partial
 * report is still uploaded.
 */
package net.telvitia.android.download;

import android.content.Context;

import org.apache.http.Header;
import org.json.JSONObject;

import net.telvitia.android.common.log.Logger;
import net.telvitia.android.report.UdpReporter;
import net.telvitia.android.core.report.RequestParams;
import net.telvitia.android.core.report.RequestTimer;
import net.telvitia.android.report.TransferRecord;

/**
 * Builds one JSON report from the timing, record and request, then passes it to
 * UdpReporter.upload.
 */
final class StatsReporter implements Runnable {
    final RequestTimer timing;
    final TransferRecord record;
    final RequestParams request;
    final Context context;

    /**
     * The parameters come in a different order from the field declarations: record, timing,
     * context, request.
     */
    StatsReporter(TransferRecord record, RequestTimer timing,
                           Context context, RequestParams request) {
        this.record = record;
        this.timing = timing;
        this.context = context;
        this.request = request;
    }

    @Override
    public void run() {
        //返回报告json实体
        JSONObject jsonObj = new JSONObject();
        // The end time "rt" is taken when run executes, not when the reporter is constructed.
        try{
            //设置请求结束时间
            jsonObj.put("rt", System.currentTimeMillis());
            //设置响应http code
            jsonObj.put("code", record.getCode());
            //设置耗时
            jsonObj.put("ert", timing.getElapsedTime());
            //设置版本
            jsonObj.put("sv",304);
            //设置网络类型
            jsonObj.put("apn", ConnectionInfo.getApn(context));
            //设置请求参数
            jsonObj.put("req",request.getParams());
            //设置服务器响应数据
            jsonObj.put("response", record.getResponse());
            //设置请求过程
            jsonObj.put("process", record.getProcess());

            // Null header entries are skipped. For repeated header names, put overwrites, so the
            // last value wins.
            JSONObject reqHeader = new JSONObject();
            for (int i = 0; i < record.getRequestHeaders().length; i++) {
                Header header = record.getRequestHeaders()[i];
                if (header != null) {
                    reqHeader.put(header.getName(), header.getValue());
                }
            }
            // The request headers are stored as a JSON text string, while the response headers at
            // rsp-header are stored as a nested object.
            jsonObj.put("req-header", reqHeader.toString());
            JSONObject rsp = new JSONObject();
            for (int i = 0; i < record.getResponseHeaders().length; i++) {
                Header header = record.getResponseHeaders()[i];
                if (header != null) {
                    rsp.put(header.getName(), header.getValue());
                }
            }
            jsonObj.put("rsp-header", rsp);
            //设置异常信息
            jsonObj.put("exception", record.getException());
            //设置类型
            jsonObj.put("type", "get");
        }catch (Throwable e){
            Logger.log(e);
        }
        //调用信息上传操作类
        UdpReporter.upload(context, jsonObj);
    }
}
