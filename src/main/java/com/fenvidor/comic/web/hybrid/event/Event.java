package com.fenvidor.comic.web.hybrid.event;

import android.text.TextUtils;

import com.fenvidor.comic.web.hybrid.EventProcessor;
import com.fenvidor.library.util.log.Log;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS通知每个事件的抽象类，所有的事件需继承该类。
 * <p>如果需要响应处理activity的生命周期事件，还需实现对应的生命周期监听接口，如{@link com.fenvidor.comic.web.hybrid.listener.OnCreateListener}</p>
 */
public abstract class Event {
    /**
     * 事件处理器
     */
    protected EventProcessor processor;

    public Event(EventProcessor processor) {
        this.processor = processor;
    }

    /**
     * 事件分发，初步解析参数
     *
     * @param callbackId 回调标识
     * @param p          参数
     */
    public void dispatch(String callbackId, String p) {
        // Any failure here, including bad JSON or an exception thrown synchronously by process, is
        // reported to the page as an error under the same callbackId.
        try {
            JSONObject object = null;
            String params = null;
            boolean paramsEmpty = TextUtils.isEmpty(p);
            if (!paramsEmpty) {
                // Uses the platform default charset. A string that decodes to empty counts as no
                // params.
                params = URLDecoder.decode(p);
                paramsEmpty = TextUtils.isEmpty(params);
            }
            // When params are optional and absent, process still runs with an empty JSONObject,
            // never null.
            if (isParamRequired() && paramsEmpty) {
                callback(callbackId, buildError(" the param is null."));
            } else {
                if (Log.isOpen()) {
                    Log.debug("HybridEvent", "param: " + params);
                }
                if (!paramsEmpty) {
                    object = new JSONObject(params);
                } else {
                    object = new JSONObject();
                }
                process(callbackId, object);
            }
        } catch (final Exception e) {
            callback(callbackId, buildError(e.toString()));
            if (Log.isOpen()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 接口调用时的参数是否是必须的，默认必填
     *
     * @return
     */
    public boolean isParamRequired() {
        return true;
    }

    /**
     * 构造接口结果
     *
     * @param data  正确或错误数据结果
     * @param errno 错误码
     * @param msg   错误消息
     * @return
     */
    public static String buildResult(Object data, int errno, String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("errno", errno);
            object.put("msg", msg);
            // A null data is replaced by an empty JSONObject, so "data" is always present in the
            // result.
            object.put("data", null == data ? new JSONObject() : data);
        } catch (JSONException e) {
            if (Log.isOpen()) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

    /**
     * 构造空的成功结果数据
     *
     * @return
     */
    public static String buildEmptySuccess() {
        // Produces errno 0, msg "success" and an empty data value.
        return buildSuccess(null);
    }

    /**
     * 构造成功结果数据
     *
     * @param data 成功的json数据，可为null
     * @return
     */
    public static String buildSuccess(Object data) {
        return buildResult(data, 0, "success");
    }

    /**
     * 构造空的失败结果数据
     *
     * @return
     */
    public static String buildEmptyError() {
        // Gives errno 1 with a null msg, so the msg key is dropped from the JSON.
        return buildError(null);
    }

    /**
     * 构造失败结果数据
     *
     * @param data 失败的json数据，可为null
     * @return
     */
    public static String buildFailure(Object data) {
        // Unlike buildError, this keeps the data and uses the fixed message "fail".
        return buildResult(data, 1, "fail");
    }

    /**
     * 构造失败结果数据，且带错误消息
     *
     * @param msg 错误消息
     * @return
     */
    public static String buildError(String msg) {
        return buildResult(null, 1, msg);
    }

    /**
     * 接口回调
     *
     * @param host 回调标识
     * @param data 相应数据
     */
    void callback(final String host, final String data) {
        // With no processor the reply is silently dropped.
        if (null != processor) {
            processor.sendCallback(host, data);
        }
    }

    /***
     * 发送一个任务交由事件处理器处理
     *
     * @param runnable 任务
     */
    void post(Runnable runnable) {
        if (runnable != null) {
            // Unlike callback, this does not check processor for null.
            processor.postTask(runnable);
        }
    }

    /**
     * 处理当前事件
     *
     * @param host   回调标识
     * @param object 参数
     */
    abstract void process(String host, JSONObject object);
}
