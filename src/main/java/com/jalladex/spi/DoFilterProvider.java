package com.jalladex.spi;

import com.http.core.HttpRequest;
import com.http.core.HttpResponse;

/**
 * doFilter may throw any Throwable, so callers must handle every failure.
 */
public interface DoFilterProvider {

  /** @param httpRequest http request
   * @param httpResponse http response
   * @return true pass(next filter or next init handler method)<br/> false reject(response data) */
  public boolean doFilter(HttpRequest httpRequest, HttpResponse httpResponse) throws Throwable;

}
