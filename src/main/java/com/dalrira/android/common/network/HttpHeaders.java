/*
 * Header map whose instance initializer puts keep-alive, a binary content type and a UTF-8 charset
 * into every new instance before the constructor stores the owning transporter.
 */
package com.dalrira.android.common.network;

import java.util.HashMap;

/**
 * The HTTP headers
 */
class HttpHeaders extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    final HttpTransporter config;
    {
        put("Connection", "keep-alive");
        put("Content-Type", "binary/octet-stream");
        put("Charset", "UTF-8");
    }

    HttpHeaders (HttpTransporter config){
        super();
        this.config = config;
    }
}
