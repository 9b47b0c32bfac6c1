/*
 * Checks that GlobalObjectStore hands an object stored before registration to a subscriber whose
 * handler is inherited. It is delivered once, at register, and later puts arrive as they come.
 */
package com.galtevex.where2meet;

import static org.junit.Assert.assertEquals;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import org.junit.Test;

public class GlobalObjectStoreTest {
  public static class Panel {
    int delivered;

    @Subscribe
    public void onText(String s) {
      delivered++;
    }
  }

  public static class SubPanel extends Panel {
  }

  @Test
  public void storedObjectReachesInheritedHandlerOnceOnRegister() {
    GlobalObjectStore store = new GlobalObjectStore(new EventBus());
    store.put("stored");
    SubPanel p = new SubPanel();
    store.register(p);
    assertEquals(1, p.delivered);
    store.put("later");
    assertEquals(2, p.delivered);
  }
}
