/*
 * Keeps the latest object of each exact class and replays it to subscribers that register later.
 * put stores an object under its runtime class and posts it on the bus; register first calls each
 * @Subscribe method whose parameter type has a stored object, then registers with the bus.
 */
package com.galtevex.where2meet;

import com.galtevex.where2meet.util.LOG;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalObjectStore {
  private Map<Class<?>, Object> mMap = new HashMap<Class<?>, Object>();
  private EventBus mEventBus;

  public GlobalObjectStore(EventBus bus) {
    mEventBus = bus;
  }

  private void del(Object obj) {
    mMap.remove(obj.getClass());
  }

  public void put(Object obj) {
    mMap.put(obj.getClass(), obj);
    mEventBus.post(obj);
  }

  public void register(Object obj) {
    List<Method> methods = new ArrayList<Method>();
    Class<?> curClass = obj.getClass();
    // Gathers declared methods from the class and its superclasses, stopping before Object, so
    // inherited subscribers are replayed too.
    while (true) {
      methods.addAll(Arrays.asList(curClass.getDeclaredMethods()));
      curClass = curClass.getSuperclass();
      if (curClass.equals(Object.class)) {
        break;
      }
    }
    for (Method method : methods) {
      if (method.getAnnotation(Subscribe.class) == null)
        continue;
      // Lookup is by exact class, so a parameter typed as a supertype or interface gets no replay.
      Object arg = mMap.get(method.getParameterTypes()[0]);
      if (arg != null) {
        try {
          LOG.t("reg:" + obj.getClass().getCanonicalName() + "#" + method.getName() + "@" + obj.hashCode());
          // A failing call is logged and the remaining methods still run.
          method.invoke(obj, arg);
        } catch (Exception e) {
          LOG.e(e);
        }
      }
    }
    mEventBus.register(obj);
  }
}
