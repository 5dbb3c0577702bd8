/*
 * Turns a controller's return value into response bytes, using the charset named in a Content-Type
 * string and resolved once at construction.
 */
package com.jalladex.dto;

import com.jalladex.util.Util;
import com.util.MyUtil;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public final class Msg {
    private final Charset encode;
    private final String contentType;

    public Msg(String contentType, Class<?> origin) {
        try {
            encode = Charset.forName(Util.getContentTypeCharset(contentType));
            this.contentType = contentType;
        } catch (UnsupportedCharsetException e) {
            // Rethrows naming the originating class and the raw Content-Type; other
            // Charset.forName exceptions pass through unchanged.
            throw new UnsupportedCharsetException(String.format("对应类[%s]转换ContentType异常，请检查参数格式是否正确》》 [%s]", origin.getName(), contentType));
        }
    }

    public String getContentType() {
        return contentType;
    }

    public Charset getEncode() {
        return encode;
    }

    public byte[] getData(Object data, boolean isSecurityMsg) {
        // Blank data gives an empty array; otherwise its text, optionally passed through
        // Util.replaceLTGT, is encoded with that charset.
        if (MyUtil.isNotBlank(data)) {
            String val = isSecurityMsg ? Util.replaceLTGT(data.toString()) : data.toString();
            return val.getBytes(encode);
        }
        return new byte[0];
    }
}
