package com.jalladex.spi;

import com.jalladex.core.IceBean;

import java.util.Set;

public interface DevelopProvider {

  /// 初始化类对象
  public void develop(Set<Class<?>> ace, IceBean ib, Set<Object> bs) throws Throwable;

}
