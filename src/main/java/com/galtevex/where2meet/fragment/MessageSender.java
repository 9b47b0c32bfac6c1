/*
 * Contract for sending an ObbeVio to an address; implementations may throw any Exception.
 */
package com.galtevex.where2meet.fragment;

import com.galtevex.where2meet.ObbeVio;

public interface MessageSender {
    public void send(String addr, ObbeVio sms) throws Exception;
}
