package com.galtevex.where2meet.fragment;

import com.galtevex.where2meet.provider.DbTable;

/**
 * Gets the result of each send by phone; a successful send also passes the DbTable.Sms record.
 */
public interface MessageSenderCallback {
    void onSuccess(String phone, DbTable.Sms sms);

    void onFailure(String phone);
}
