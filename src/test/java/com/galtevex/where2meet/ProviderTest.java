/*
 * Exercises GeoSmsProvider through a ContentResolver on its inbox and contact tables. It then
 * tests the two paths that fill the inbox from the device's SMS store: SmsService on creation, and
 * SmsSyncer, whose update() only adds rows while sync() also removes them. Every count comes from
 * count(), which queries, reads getCount() and closes the cursor.
 */
package com.galtevex.where2meet;

import static org.junit.Assert.*;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;

import com.galtevex.where2meet.provider.GeoSmsProvider;
import com.galtevex.where2meet.provider.SmsService;
import com.galtevex.where2meet.provider.SmsSyncer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ProviderTest extends AppTestBase {
  private int count(android.net.Uri uri, String where) {
    Cursor c = app.getContentResolver().query(uri, null, where, null, null);
    int n = c.getCount();
    c.close();
    return n;
  }

  @Test
  public void providerAnswersInsertQueryUpdateDeleteAndBatchOnBothTables() throws Exception {
    ContentResolver r = app.getContentResolver();
    ContentValues sms = new ContentValues();
    sms.put("body", "Lunch");
    sms.put("lat", 25033900L);
    // Insert returns the table's own URI, with no row id appended.
    assertEquals(GeoSmsProvider.CONTENT_URI_INBOX, r.insert(GeoSmsProvider.CONTENT_URI_INBOX, sms));
    ContentValues contact = new ContentValues();
    contact.put("nameText", "Ann");
    r.insert(GeoSmsProvider.CONTENT_URI_CONTACT, contact);
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_INBOX, "body='Lunch' and lat=25033900"));
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_CONTACT, "nameText='Ann'"));

    sms.put("body", "Dinner");
    // Update returns the number of rows changed: 1, for the single "Lunch" row.
    assertEquals(1, r.update(GeoSmsProvider.CONTENT_URI_INBOX, sms, "body=?", new String[] {"Lunch"}));
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_INBOX, "body='Dinner'"));

    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    ops.add(ContentProviderOperation.newInsert(GeoSmsProvider.CONTENT_URI_CONTACT)
        .withValue("nameText", "Bob").build());
    ops.add(ContentProviderOperation.newUpdate(GeoSmsProvider.CONTENT_URI_CONTACT)
        .withSelection("nameText='Ann'", null).withValue("nameText", "Anna").build());
    assertEquals(2, r.applyBatch(GeoSmsProvider.AUTHORITY, ops).length);
    assertEquals(2, count(GeoSmsProvider.CONTENT_URI_CONTACT, "nameText in ('Anna','Bob')"));
    // a failed batch keeps none of its operations, and the provider goes on
    ops.add(ContentProviderOperation.newUpdate(GeoSmsProvider.CONTENT_URI_CONTACT)
        .withSelection("nameText='Nobody'", null).withValue("nameText", "Cy").withExpectedCount(1).build());
    // The rerun batch holds three operations: insert Bob, rename Ann (which now matches nothing),
    // and an update expecting one row where none matches. Bob's count stays 1 rather than 2.
    try {
      r.applyBatch(GeoSmsProvider.AUTHORITY, ops);
      fail();
    } catch (OperationApplicationException e) {
      assertEquals(1, count(GeoSmsProvider.CONTENT_URI_CONTACT, "nameText='Bob'"));
    }

    assertEquals(1, r.delete(GeoSmsProvider.CONTENT_URI_INBOX, "body='Dinner'", null));
    // A null selection clears the table and returns 2, for Anna and Bob.
    assertEquals(2, r.delete(GeoSmsProvider.CONTENT_URI_CONTACT, null, null));
    assertEquals(0, count(GeoSmsProvider.CONTENT_URI_INBOX, null));
    // The base URI names no table, so insert returns null.
    assertNull(r.insert(GeoSmsProvider.CONTENT_URI, sms));
  }

  @Test
  public void smsServiceImportsGeoSmsOfInboxAndPhoneContacts() {
    addContact("Ann Lee", "0987654321", 7);
    addSms("0987654321", GEOSMS, 1000);
    addSms("0911222333", "call me", 2000);
    // Creating the service is enough to import. The GeoSMS becomes an IN row and the plain text is
    // skipped. The contact is stored with src 'sms', its number as name and its display name as
    // nameText.
    Robolectric.buildService(SmsService.class).create();
    waitFor(() -> count(GeoSmsProvider.CONTENT_URI_CONTACT, null) == 1
        && count(GeoSmsProvider.CONTENT_URI_INBOX, null) == 1);
    Cursor c = inbox(null);
    c.moveToFirst();
    assertEquals("Ann Lee", c.getString(0));
    assertEquals("Lunch at 101", c.getString(1));
    assertEquals(121564500, c.getLong(3));
    assertEquals("IN", c.getString(4));
    c.close();
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_CONTACT,
        "src='sms' and name='0987654321' and nameText='Ann Lee'"));
  }

  @Test
  public void updateAddsOnlyNewRowsAndSyncDropsRowsTheSourceLost() {
    addSms("0911222333", GEOSMS, 1000);
    SmsSyncer syncer = new SmsSyncer(app);
    syncer.update();
    // The second update finds nothing new, so running it twice leaves one row.
    syncer.update();
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_INBOX, null));
    // rows other than the inbox's stay
    ContentValues sent = new ContentValues();
    sent.put("src", "sms");
    sent.put("direction", "OUT");
    app.getContentResolver().insert(GeoSmsProvider.CONTENT_URI_INBOX, sent);
    // With the SMS store emptied, update keeps both rows. sync then drops the IN row the store
    // lost and keeps the OUT row, which no inbox message backs.
    app.getContentResolver().delete(SmsSyncer.SMS_URI, null, null);
    syncer.update();
    assertEquals(2, count(GeoSmsProvider.CONTENT_URI_INBOX, null));
    syncer.sync();
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_INBOX, "direction='OUT'"));
    assertEquals(0, count(GeoSmsProvider.CONTENT_URI_INBOX, "direction='IN'"));
  }
}
