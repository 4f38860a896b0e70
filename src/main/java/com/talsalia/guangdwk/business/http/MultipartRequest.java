/*
 * Volley request that uploads Part objects as multipart/form-data and delivers the reply body as a
 * String. The constructor draws one random boundary that both getBodyContentType and getBody use,
 * so the header and the body separators always match. getBody writes every part into memory when
 * the request is sent. The reply is decoded with the charset named in its headers.
 */
package com.talsalia.guangdwk.business.http;

import com.android.internal.http.multipart.Part;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * POST request whose body is the given parts as multipart/form-data; the reply is read as text.
 */
public class MultipartRequest extends Request<String> {
    private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Part[] parts;
    private final Response.Listener<String> listener;
    private final String boundary;

    public MultipartRequest(String url, Part[] parts, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.parts = parts;
        this.listener = listener;
        // 30 to 40 random characters, so the boundary does not occur inside the files.
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        // nextInt(11) gives 0 to 10, so the boundary is 30 to 40 characters long.
        int length = random.nextInt(11) + 30;
        for (int i = 0; i < length; i++) {
            builder.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        boundary = builder.toString();
        // Uploading several photos takes longer than the default timeout, and a retry would send
        // the files twice.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Part.sendParts writes each part between boundary lines; getBody may only throw
            // AuthFailureError, so a write failure is wrapped in one.
            Part.sendParts(out, parts, boundary.getBytes("US-ASCII"));
        } catch (IOException e) {
            throw new AuthFailureError("multipart body could not be written", e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset when the header names an unsupported
            // one.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // Called only for a successful response, on Volley's delivery thread, which is the main
        // thread by default.
        listener.onResponse(response);
    }
}
