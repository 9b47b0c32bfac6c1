/*
 * Splits outgoing SMS text into parts for Robolectric's SmsManager shadow, which records what the
 * app sends.
 */
package com.galtevex.where2meet;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * Stand-in for the device's SMS service (a Robolectric shadow of SmsManager): splits a message
 * into parts of at most 160 characters; Robolectric's own shadow records what is sent.
 */
@Implements(SmsManager.class)
public class SmsRadioStandIn extends ShadowSmsManager {
  private static final int PART_LENGTH = 160;

  @Implementation
  protected ArrayList<String> divideMessage(String text) {
    ArrayList<String> parts = new ArrayList<String>();
    // Cuts fixed 160-character slices: 350 characters give 0–160, 160–320 and 320–350, three
    // parts. Empty text gives no parts.
    for (int i = 0; i < text.length(); i += PART_LENGTH) {
      parts.add(text.substring(i, Math.min(text.length(), i + PART_LENGTH)));
    }
    return parts;
  }
}
