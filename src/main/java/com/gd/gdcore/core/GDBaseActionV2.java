/*
 * Base for network actions that send Volley requests and report each outcome to
 * java.util.Observable observers through one shared GData object. A subclass supplies
 * jsonRequestHandle and requestFailed and may override the empty hooks. These run in a fixed
 * order: handlerParams, handlerUrl and requestBefore before sending, then on a reply
 * handlerResponse, codeHandle and the result handler. Last comes requestAfter, which loads data
 * with the request code, the shared map and the success flag and notifies. JSON requests keep a
 * per-code attempt count in mapCount that decides when an error is reported. Multipart requests
 * and background tasks from nativeRequest keep no count, and changedNativeData moves the final
 * notification onto the main thread.
 */
package com.gd.gdcore.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gd.gdcore.utils.GlobalUtil;
import com.gd.gdcore.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONObject;

public abstract class GDBaseActionV2 extends Observable {

    /**
     * Filled by setContext, which has to run before any request, since every request takes its
     * queue from GlobalUtil with this context.
     */
    protected Context context;
    protected RequestQueue request;
    /**
     * Bound to the main looper, so runnables posted by changedNativeData run on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Result map published with every notification. getMap clears and returns this same instance,
     * so a subclass fills it before requestAfter runs.
     */
    protected Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Attempt count per request code, keyed by the code as a string; values cycle between 1 and
     * MaxRetryCount.
     */
    private final Map<String, Integer> mapCount = new HashMap<String, Integer>();
    public static final int MaxRetryCount = 2;
    /**
     * A response code equal to this triggers handlerTokenInvaild before the normal result
     * handling.
     */
    public final static int INVALID_CODE = 2011;
    //统一数据模板
    protected GData data = new GData();

    public GDBaseActionV2(Context _context) {

    }

    public void setContext(Context context) {
        this.context = context;
        // init runs each time a context is set, so overrides can rely on the context being
        // present.
        init();
    }

    public void init() {

    }

    /**
     * Work that nativeRequest runs off the main thread. nativeMethod runs first and may store
     * results with setData, then nativeHandle receives those results, still on the worker thread.
     */
    public abstract class GDNativeRunnable implements Runnable {
        private final HashMap<String, Object> mMap = new HashMap<>();

        public void setData(String key, Object value) {
            mMap.put(key, value);
        }

        @Override
        public void run() {
            nativeMethod();
            nativeHandle(mMap);
        }

        public abstract void nativeMethod();
    }

    /**
     * 本地请求接口
     *
     * @param gdNativeRunnable  Runnable
     * @param requestCode
     */
    public void nativeRequest(GDNativeRunnable gdNativeRunnable, int requestCode) {
        requestBefore();
        // Each call starts a new thread; requestBefore has already run on the caller's thread.
        Thread thread = new Thread(gdNativeRunnable);
        thread.start();
    }

    /**
     * Multipart 请求接口
     *
     * @param bean
     */
    public void multipartRequest(GDMultipartPostBean bean) {
        LogUtil.e("GDSDK:" + bean);
        // Unlike jsonRequest, no loading hook is called and no attempt count is kept.
        handlerParams(bean);
        handlerUrl(bean.getUrl(), bean.getBodyMap());
        requestBefore();
        GDMultipartRequest request = new GDMultipartRequest(Request.Method.POST,
                bean.getUrl(), new GDMultiparRequestListener(bean), bean,context);
        GlobalUtil.getRequestQueue(context).add(request);
    }

    public class GDMultiparRequestListener implements Response.ErrorListener {
        GDMultipartPostBean bean;

        public GDMultiparRequestListener(GDMultipartPostBean _bean) {
            bean = _bean;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null) {
                error.printStackTrace();
            } else {
                LogUtil.e("GDSDK:VolleyError is null");
            }
            // After logging, codeHandle gets 1001 and the error's message, then requestFailed and
            // a failed requestAfter follow.
            int requestCode = bean.getUrlid();
            codeHandle(1001, error.getLocalizedMessage(), bean);
            requestFailed(error, requestCode, bean);
            requestAfter(requestCode, false);
        }

        /**
         * Reads code from the reply (0 when absent) and maps the reply to the bean's class when
         * one is set. It then hands off like the JSON listener, but without the count reset or the
         * INVALID_CODE check.
         */
        public void onResponse(JSONObject response) {
            LogUtil.e("GDSDK:" + response.toString());
            int requestCode = bean.getUrlid();
            int code = response.optInt("code");
            if (bean.getClazz() != null) {
                bean.setObj(JSON.parseObject(response.toString(), bean.getClazz()));
            }
            codeHandle(code, response.toString(), bean);
            if (bean.isNative()) {
                nativeJsonRequestHandler(response, requestCode, code, bean);
            } else {
                jsonRequestHandle(response, requestCode, code, bean);
                requestAfter(requestCode, true);
            }
        }
    }

    /**
     * json请求接口
     *
     * @param bean
     */
    public void jsonRequest(final GDPostBean bean) {
        if (bean.isShowLoading()) {
            handlerShowLoading();
        }
        handlerParams(bean);
        handlerUrl(bean.getUrl(), bean.getBodyMap());
        // Counts this attempt before sending, so the error listener can tell whether it is the
        // last one.
        addRetryCount(bean.getUrlid());
        requestBefore();
        // The body is built once, form-encoded, though the request class is a JSON one; the null
        // JSON body is replaced by the getBody override.
        String mRequestBody = buildParameters(bean.getBodyMap());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, bean.getUrl(), (JSONObject) null, new GDJsonResponseListener(bean), new GDErrorResponseListener(bean)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A header map on the bean replaces Volley's default headers entirely.
                if (bean.getHeaderMap() == null) {
                    return super.getHeaders();
                } else {
                    return bean.getHeaderMap();
                }
            }

            @Override
            public byte[] getBody() {
                try {
                    return mRequestBody.getBytes(PROTOCOL_CHARSET);
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                // The content type declares the form encoding that buildParameters produced.
                return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
            }

        };
        // The timeout for each attempt comes from the bean, while the retry count and backoff are
        // Volley's defaults. Volley may therefore resend before any error reaches the listener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(bean.getTime(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        try {
            // Calling getHeaders here runs the override above, so the logged headers are the
            // bean's when it has some.
            Log.d("GDBaseAction", "jsonRequest() called with: header = " + jsonObjectRequest.getHeaders());
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        GlobalUtil.getRequestQueue(context).add(jsonObjectRequest);
    }
    /**
     * 转换为string类型
     * @param params 参数
     * @return 拼接之后的参数
     */
    private String buildParameters(HashMap<String,String> params){
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null key or value throws. Because the catch below takes any Exception, this
                // reaches the caller wrapped in a RuntimeException.
                if (entry.getKey() == null || entry.getValue() == null) {
                    throw new IllegalArgumentException(
                            String.format("Request#getParams() or Request#getPostParams() returned a map "
                                    +"containing a null key or value: (%s, %s). All keys "
                                    +"and values must be non-null.", entry.getKey(), entry.getValue()));
                }
                // Keys and values are form-encoded in UTF-8, and every pair ends with '&'. Example:
                // {a=1, b=x&y} gives "a=1&b=x%26y&", with pair order following the HashMap.
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                encodedParams.append('&');
            }
            return encodedParams.toString();
        } catch (Exception uee) {
            throw new RuntimeException("Encoding not supported: " + uee);
        }
    }
    /**
     * json请求接口
     *
     * @param bean
     */
    public void jsonRequestWithGet(final GDPostBean bean) {
        if (bean.isShowLoading()) {
            handlerShowLoading();
        }
        handlerParams(bean);
        handlerUrl(bean.getUrl(), bean.getBodyMap());
        addRetryCount(bean.getUrlid());
        requestBefore();
                // Parameters go into the query string with their trailing ampersand, e.g. base u
                // and {a=1} give u?a=1&. The same map is also turned into a JSONObject for the
                // request.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, bean.getUrl() + "?" + buildParameters(bean.getBodyMap()), new JSONObject(bean.getBodyMap()), new GDJsonResponseListener(bean), new GDErrorResponseListener(bean)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (bean.getHeaderMap() == null) {
                    return super.getHeaders();
                } else {
                    return bean.getHeaderMap();
                }
            }
        };
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(bean.getTime(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        GlobalUtil.getRequestQueue(context).add(jsonObjectRequest);
    }

    /**
     * json请求返回监听器
     */
    private class GDJsonResponseListener implements Response.Listener<JSONObject> {

        private final GDPostBean bean;

        public GDJsonResponseListener(GDPostBean _bean) {
            bean = _bean;
        }

        @Override
        public void onResponse(JSONObject response) {
            // handlerResponse sees the raw reply before anything else reads it.
            handlerResponse(response);

            if (bean.isShowLoading()) {
                handlerCancelLoading();
            }
            int requestCode = bean.getUrlid();
            // optInt and optString give 0 and an empty string when the fields are missing, so a
            // reply without code is handled as code 0.
            int code = response.optInt("code");
            String msg = response.optString("message");
            // The message is stored in the shared data object and goes out with the next
            // requestAfter.
            data.setMessage(msg);
            if (bean.getClazz() != null) {
                bean.setObj(JSON.parseObject(response.toString(), bean.getClazz()));
            }
            // A success resets this code's count to 1. The next jsonRequest for the same code then
            // raises it to 2, which equals MaxRetryCount.
            clearRetryCount(requestCode);
            codeHandle(code, response.toString(), bean);
            if (code == INVALID_CODE) {
                handlerTokenInvaild(requestCode, bean.getData());
            }
            // The native branch does not call requestAfter here; notifying observers is left to
            // the nativeJsonRequestHandler override.
            if (bean.isNative()) {
                nativeJsonRequestHandler(response, requestCode, code, bean);
            } else {
                jsonRequestHandle(response, requestCode, code, bean);
                requestAfter(requestCode, true);
            }
        }
    }

    /**
     * json错误返回监听器
     */
    private class GDErrorResponseListener implements Response.ErrorListener {

        private final GDPostBean bean;

        public GDErrorResponseListener(GDPostBean _bean) {
            bean = _bean;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            int requestCode = bean.getUrlid();
            if (bean.isHandlerError()) {
                handlerCancelLoading();
            }
            // This is the value addRetryCount set for this attempt: 1 on a first call, 2 on a
            // second call with the same code.
            int retryCount = getRetryCount(requestCode);
            bean.setRetryCount(retryCount);
            // Example: two failing calls with code 5 give counts 1 and 2. Only the second sets
            // showRetry and cancels loading, and a third call wraps back to 1.
            if (retryCount == MaxRetryCount) {
                //重试结束
                bean.setShowRetry(true);
                handlerCancelLoading();
            } else {
                bean.setShowRetry(false);
            }
            if (error != null) {
                error.printStackTrace();
            } else {
                LogUtil.e("GDSDK:VolleyError is null");
            }
            // handlerVolleyError runs on every failure, before the choice of whether to report it.
            handlerVolleyError(error, requestCode, bean);

            // With isHandlerError set, a failure is reported only on the attempt that reaches
            // MaxRetryCount; otherwise every failure is reported.
            if (bean.isHandlerError()) {
                //重试结束
                if (retryCount == MaxRetryCount) {
                    handlerNotifyError(error, requestCode, bean);
                }
            } else {
                handlerNotifyError(error, requestCode, bean);
            }
        }
    }

    /**
     * 通知异常
     *
     * @param error
     * @param requestCode
     */
    private void handlerNotifyError(VolleyError error, int requestCode, GDPostBean gdPostBean) {
        handlerCancelLoading();
        // Uses the HTTP status when the server answered, and 1001 when there was no response, such
        // as a timeout. The message passed on is the full stack trace.
        int code = (error.networkResponse != null) ? error.networkResponse.statusCode : 1001;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        error.printStackTrace(pw);
        codeHandle(code, sw.toString(), gdPostBean);
        requestFailed(error, requestCode, gdPostBean);
        requestAfter(requestCode, false);
    }

    /**
     * 本地请求结果异步返回接口
     *
     * @param code        状态码
     * @param isSuccess   请求结果
     */
    public void changedNativeData(int code, boolean isSuccess) {
        // For results produced off the main thread: requestAfter, and with it notifyObservers,
        // then runs on the main looper.
        GDActionRunnable runnable = new GDActionRunnable(code,isSuccess);
        mHandler.post(runnable);
    }

    public class GDActionRunnable implements Runnable {

        private final boolean isSuccess;
        private final int requestType;

        public GDActionRunnable (int requestType, boolean isSuccess) {
            this.isSuccess = isSuccess;
            this.requestType = requestType;
        }

        @Override
        public void run() {
            requestAfter(requestType, isSuccess);
        }
    }

    /**
     * 请求返回接口
     *
     * @param requestCode  请求返回的状体码
     * @param isSuccess     是否请求成功
     */
    public void requestAfter(int requestCode, boolean isSuccess) {
        // setChanged is needed each time, because Observable sends nothing to observers unless its
        // changed flag is set.
        setChanged();
        // The same data object serves every request, so an observer that keeps a reference sees it
        // overwritten by the next result.
        data.setRequestType(requestCode);
        data.setData(map);
        data.setSuccess(isSuccess);
        notifyObservers(data);
    }

    /**
     * json 数据解析之后的返回方法
     *
     * @param jsonObject  返回的jsonObject
     * @param requestCode 请求返回使用的code
     * @param code        返回的状态给code
     */
    public abstract void jsonRequestHandle(JSONObject jsonObject, int requestCode, int code, GDPostBean gdPostBean);

    /**
     * 以便处理返回结果
     *
     * @param code  状态码
     * @param msg   信息
     */
    public void codeHandle(int code, String msg, GDPostBean gdPostBean) {

    }

    /**
     * 网络请求之前调用
     */
    public void requestBefore() {

    }

    /**
     * json请求失败统一处理
     *
     * @param error        VolleyError请求错误
     * @param requestCode  请求返回使用的code
     */
    public abstract void requestFailed(VolleyError error, int requestCode, GDPostBean gdPostBean);

    /**
     * 请求参数处理
     */
    public void handlerParams(GDPostBean gdPostBean) {
    }

    /**
     * 本地的解析返回数据方法
     *
     * @param map 返回的数据 map
     */
    public void nativeHandle(HashMap<String, Object> map) {

    }

    /**
     * json本地请求返回,参见JsonRequest
     *
     * @param response    返回的JSONObject
     * @param requestCode 请求返回使用的code
     * @param code        返回的状态给code
     */
    public void nativeJsonRequestHandler(JSONObject response, int requestCode, int code, GDPostBean gdPostBean) {

    }

    /**
     * response的Json数据之前的处理
     *
     * @param response json
     */
    public void handlerResponse(JSONObject response) {

    }

    /**
     * 显示Loading
     */
    public void handlerShowLoading() {

    }

    /**
     * 取消Loading
     */
    public void handlerCancelLoading() {

    }

    /**
     * request post url
     *
     * @param url
     * 返回发送请求的url
     */
    public void handlerUrl(String url, HashMap<String, String> bodyMap) {

    }

    /**
     * 返回截取到 Volley网络访问失败接口
     *
     * @param volleyError 返回的VolleyError
     * @param requestCode 请求返回使用的code
     */
    public void handlerVolleyError(VolleyError volleyError, int requestCode, GDPostBean gdPostBean) {

    }

    public Map<String, Object> getMap() {
        // Clearing before returning gives each caller an empty map; values stored earlier and not
        // yet published are lost.
        map.clear();
        return map;
    }

    /**
     * token 无效
     *
     * @param requestCode 请求返回使用的code
     */
    public void handlerTokenInvaild(int requestCode, HashMap<String, Object> map) {

    }

    /**
     * 添加重试次数
     *
     * @param requestCode
     * @return 是否达到最大重试次数
     */
    private boolean addRetryCount(int requestCode) {
        // Counts go 1, 2, then back to 1. A stored value equal to MaxRetryCount resets to 1 and
        // the method returns true; any other stored value is raised by one, and an unknown code
        // starts at 1.
        String key = requestCode + "";
        if (mapCount.containsKey(key)) {
            int value = mapCount.get(key);
            if (value == MaxRetryCount) {
                mapCount.put(requestCode + "", 1);
                return true;
            } else {
                mapCount.put(requestCode + "", value + 1);
            }
        } else {
            mapCount.put(requestCode + "", 1);
        }
        return false;
    }

    /**
     * 清除 重试 记录
     *
     * @param requestCode
     */
    private void clearRetryCount(int requestCode) {
        String key = requestCode + "";
        // Only codes already counted are reset, and the reset sets the value to 1 rather than
        // removing the entry.
        if (mapCount.containsKey(key)) {
            mapCount.put(requestCode + "", 1);
        }
    }

    /**
     * 获得 重试次数
     *
     * @param requestCode
     * @return
     */
    private int getRetryCount(int requestCode) {
        String key = requestCode + "";
        if (mapCount.containsKey(key)) {
            return mapCount.get(requestCode + "");
        }
        // An unknown code reads as 1, the count of a first attempt.
        return 1;
    }

}
