/*
 * Picks one target address from the candidates for a request and prefix.
 */
package com.jalladex.ext;

import com.http.core.HttpRequest;

import java.net.InetSocketAddress;

public interface AddressSelect {
    InetSocketAddress select(String prefix, HttpRequest httpRequest, InetSocketAddress[] address);
}
