/*
 * Defines the hook that receives the scanned classes for initialization.
 */
package com.jalladex.spi;

import com.jalladex.core.IceBean;

import java.util.Set;

public interface DevelopProvider {

  /// 初始化类对象
  public void develop(Set<Class<?>> classes, IceBean iceBean, Set<Object> initBeans) throws Throwable;

}
