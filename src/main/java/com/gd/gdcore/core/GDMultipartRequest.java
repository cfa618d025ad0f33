/*
 * Builds a Volley request from a GDMultipartPostBean. When the request is sent, Volley asks for
 * its headers, content type and body, so the body is built from the bean at send time, not at
 * construction. Volley then calls parseNetworkResponse on its network thread to turn the bytes
 * into a JSONObject. After that, deliverResponse hands the object to the listener. Failures go to
 * the same listener through Volley's error path.
 */
package com.gd.gdcore.core;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a GDMultipartPostBean as multipart/form-data (its body fields, then its files) and answers
 * with the JSON object of the response. The listener is only an ErrorListener, so the answer is
 * delivered by calling its onResponse here.
 */
public class GDMultipartRequest extends Request<JSONObject> {
    private final GDBaseActionV2.GDMultiparRequestListener listener;
    private final GDMultipartPostBean bean;
    /**
     * Set once per request from the creation time. The content type and every part delimiter in
     * getBody must carry this same value, so both read this field.
     */
    private final String boundary = "----GDBoundary" + System.currentTimeMillis();

    public GDMultipartRequest(int method, String url, GDBaseActionV2.GDMultiparRequestListener listener,
                              GDMultipartPostBean bean, Context context) {
        super(method, url, listener);
        this.listener = listener;
        this.bean = bean;
        // The bean's time (15000 ms unless changed) becomes the timeout of each attempt. The retry
        // count and backoff stay at Volley's defaults.
        setRetryPolicy(new DefaultRetryPolicy(bean.getTime(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A non-null bean map is used as the whole header set, without merging Volley's own
        // headers.
        return bean.getHeaderMap() == null ? super.getHeaders() : bean.getHeaderMap();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Each form field becomes one part. For example, field uid=7 with boundary B is
            // written as "--B", a CRLF, then Content-Disposition with name "uid", a blank line,
            // "7" and a CRLF.
            for (Map.Entry<String, String> entry : bean.getBodyMap().entrySet()) {
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
            // File parts come after all fields and are labelled application/octet-stream whatever
            // the file holds.
            for (Map.Entry<String, File> entry : bean.getFiles().entrySet()) {
                File file = entry.getValue();
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                // The whole file is read into memory. A missing or unreadable file aborts the body
                // and surfaces as IllegalStateException.
                out.write(Files.readAllBytes(file.toPath()));
                write(out, "\r\n");
            }
            // The closing delimiter is the boundary followed by "--". It marks the end of the last
            // part and is written even when there are no fields and no files.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            throw new IllegalStateException("GDSDK:cannot read multipart file", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response Content-Type, and UTF-8 is used when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // A body that is not a JSON object, or an unknown charset, becomes a ParseError, which
            // Volley reports to the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
