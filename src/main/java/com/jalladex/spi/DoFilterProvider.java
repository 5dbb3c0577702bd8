package com.jalladex.spi;

import com.http.core.HttpRequest;
import com.http.core.HttpResponse;

public interface DoFilterProvider {

  /** @param hq http request
   * @param hp http response
   * @return true pass(next filter or next init handler method)<br/> false reject(response data) */
  public boolean doFilter(HttpRequest hq, HttpResponse hp) throws Throwable;

}
