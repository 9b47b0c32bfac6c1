package com.galtevex.where2meet.fragment;

import com.galtevex.where2meet.provider.DbTable;

/**
 * Gets the result of each send as a message to show; a successful send also passes the DbTable.Sms
 * record.
 */
public interface MessageSenderCallback {
    void onSuccess(String message, DbTable.Sms sms);

    void onFailure(String error);
}
