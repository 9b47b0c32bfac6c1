/*
 * Drives the portrait map screen in Robolectric as a phone user would, through simulated
 * positions, taps, the search box, the overflow menu and the SMS composer. AppTestBase helpers
 * seed SMS and contacts and read the app's inbox table. Most tests begin with startLocated(),
 * which sets act, map and bar. item() and the search helpers read through those fields, so start()
 * or startLocated() must run first.
 */
package com.galtevex.where2meet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevex.where2meet.poi.PlaceEngine;
import com.galtevex.where2meet.widget.FakeSearchView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

public class PhoneTest extends AppTestBase {
  private MapActPortrait act;
  private MapView map;
  private TextView bar;

  /**
   * Sets the three fields, sends a position and waits for its address to reach the location bar,
   * so every later check starts from a located screen.
   */
  private MapActPortrait startLocated() {
    act = start();
    map = (MapView) act.findViewById(R.id.mapact_mv_main);
    bar = (TextView) act.findViewById(R.id.locationbar_frag_tv_data);
    simulateLocation(25.0339, 121.5645);
    waitFor(() -> bar.getText().toString().contains("Taipei 101"));
    // the whole address fits the location bar
    assertTrue(bar.getLineCount() <= bar.getMaxLines());
    return act;
  }

  /** Item i of a fake action bar: 0 locate, 1 overflow; in the location bar 0 Twitter, 1 send. */
  private View item(int fragId, int i) {
    View frag = act.getSupportFragmentManager().findFragmentById(fragId).getView();
    return ((ViewGroup) frag.findViewById(R.id.actbar_frag_ll_items)).getChildAt(i);
  }

  private void search(String query) {
    FakeSearchView fsv = (FakeSearchView) act.findViewById(R.id.actbar_frag_fsv_search);
    fsv.setText(query);
    fsv.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
  }

  private FakeSearchView typeInSearchBox(String text) {
    FakeSearchView fsv = (FakeSearchView) act.findViewById(R.id.actbar_frag_fsv_search);
    // Focuses the box before setting the text, as when a user types. Callers then read the box's
    // drop-down adapter.
    fsv.requestFocus();
    fsv.setText(text);
    return fsv;
  }

  @Test
  public void startShowsSplashThenTwitterPromptMapAtZoom15AndImportsInbox() {
    // Seeded before start() so the inbox already holds this message when the screen comes up. The
    // single "lunch" row at the end comes from it.
    addSms("0912345678", GEOSMS, 1000);
    act = start();
    assertEquals(15, ((MapView) act.findViewById(R.id.mapact_mv_main)).getZoomLevel());
    assertNotNull(act.findViewById(R.id.actbar_frag_fsv_search));
    AlertDialog prompt = latestAlert();
    assertTrue(prompt.isShowing());
    assertEquals(act.getString(R.string.mapact_dlg_twitter_auth), alertMessage());
    assertNotNull(prompt.findViewById(R.id.dont_remind_dialog_checkbox));
    // SmsService, started with the map screen, has put the inbox's GeoSMS into the history
    FakeSearchView fsv = typeInSearchBox("lunch");
    waitFor(() -> fsv.getAdapter().getCount() == 1);
  }

  @Test
  public void locationFixPlacesMyMarkerAndShowsItemsAndAddress() {
    startLocated();
    // GeoPoint holds microdegrees: 25.0339 × 1,000,000 = 25033900 and 121.5645 × 1,000,000 =
    // 121564500. The map is therefore centered exactly on the simulated position.
    assertEquals(new GeoPoint(25033900, 121564500), map.getMapCenter());
    assertEquals(View.VISIBLE, item(R.id.mapact_locationbar_frag, 1).getVisibility());
    assertEquals(View.VISIBLE, item(R.id.mapact_locationbar_frag, 0).getVisibility());
    // the locate item asks again: the next fix moves the marker
    item(R.id.mapact_actionbar_frag, 0).performClick();
    simulateLocation(25.0479, 121.5171);
    waitFor(() -> bar.getText().toString().contains("Taipei Main Station"));
  }

  @Test
  public void doubleTapPutsRandomMarkerAndTapOnMyMarkerBringsItBack() {
    startLocated();
    // A double tap 60 px right of and 30 px above the center puts a marker away from the user's
    // position, and that marker's address then shows in the bar.
    int cx = map.getWidth() / 2, cy = map.getHeight() / 2;
    doubleTap(map, cx + 60, cy - 30);
    waitFor(() -> bar.getText().toString().contains("Xinyi Coffee House"));
    // my-location marker stays on the map; tapping it shows it in the location bar again
    android.graphics.Point me = map.getProjection().toPixels(new GeoPoint(25033900, 121564500), null);
    // The user's position is projected through the map's current projection, so the tap lands 5 px
    // above wherever that point is now drawn.
    tap(map, me.x, me.y - 5);
    waitFor(() -> bar.getText().toString().contains("Taipei 101"));
  }

  @Test
  public void placeSearchPicksResultAndNoMatchAlerts() {
    startLocated();
    search("coffee");
    // Both the list view and isShowing are checked because, until results arrive, the latest
    // dialog can still be an earlier one such as the start-up prompt.
    waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview_lv) != null
        && ShadowDialog.getLatestDialog().isShowing());
    Dialog results = ShadowDialog.getLatestDialog();
    ListView list = (ListView) results.findViewById(R.id.dlg_listview_lv);
    assertEquals(1, list.getAdapter().getCount());
    // A null view still runs the list's click listener for row 0. The bar then reads the place's
    // name and vicinity on one line, and the results dialog closes.
    list.performItemClick(null, 0, 0);
    assertEquals("Xinyi Coffee House Songren Road, Xinyi District", bar.getText().toString());
    assertFalse(results.isShowing());

    search("zzz");
    waitFor(() -> latestAlert() != null && latestAlert().isShowing()
        && alertMessage().endsWith("zzz"));
    assertEquals("No place found for zzz", alertMessage());
  }

  @Test
  public void placeSearchFallsBackToGeocoderWhenPlacesIsUnreachable() throws Exception {
    // A socket bound to port 0 and closed at once leaves a free port, so connections to it are
    // refused. Pointing PlaceEngine's URL there makes the online place search fail and the
    // geocoder answer instead. The previous property value is restored in finally for later tests.
    String url = System.getProperty(PlaceEngine.URL_PROPERTY);
    ServerSocket closed = new ServerSocket(0);
    closed.close();
    System.setProperty(PlaceEngine.URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
    try {
      startLocated();
      search("Taipei 101");
      waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview_lv) != null
          && ShadowDialog.getLatestDialog().isShowing());
      ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview_lv);
      assertEquals(1, list.getAdapter().getCount());
      list.performItemClick(null, 0, 0);
      // Only the start is compared. The geocoder's answer carries the name both as feature name
      // and as first address line, so the name shows twice.
      assertTrue(bar.getText().toString().startsWith("Taipei 101 Taipei 101,"));
    } finally {
      System.setProperty(PlaceEngine.URL_PROPERTY, url);
    }
  }

  @Test
  public void overflowImportsInboxAndHistorySearchByNumberMovesHistoryMarker() {
    // The contact exists before start so its number can be matched. The two messages arrive after
    // the screen is up, and the overflow's first item imports them.
    addContact("Ann Lee", "0912345678", 7);
    startLocated();
    addSms("0912345678", "http://maps.google.com/?q=25.0479,121.5171&GeoSMS\nStation gate", 1000);
    addSms("0912345678", "just text", 2000);
    item(R.id.mapact_actionbar_frag, 1).performClick();
    shadowOf(latestAlert()).clickOnItem(0);
    // Of the two new messages, only the one with the GeoSMS link is stored, so the inbox settles
    // at one row.
    waitFor(() -> {
      Cursor c = inbox(null);
      int n = c.getCount();
      c.close();
      return n == 1;
    });
    // A middle part of the number, not the name, is typed, so the single match shows that history
    // is searched by number.
    FakeSearchView fsv = typeInSearchBox("912345");
    waitFor(() -> fsv.getAdapter().getCount() == 1);
    // the drop-down reads: its row fits it, the contact on one line
    fsv.showDropDown();
    idle();
    // mPopup is read by reflection to reach the ListView the shown drop-down uses. idle() runs
    // first so its row has been laid out.
    ListView shown = ((ListPopupWindow) ReflectionHelpers.getField(fsv, "mPopup")).getListView();
    View row = shown.getChildAt(0);
    assertEquals(1, ((TextView) row.findViewById(R.id.TextViewSMSListItemAddress)).getLineCount());
    assertTrue(row.getHeight() <= shown.getHeight());
    // what the drop-down list does when its row is picked
    ListView dropDown = new ListView(act);
    dropDown.setAdapter(fsv.getAdapter());
    fsv.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
    // The bar shows the text after the link line. The map centers on the link's 25.0479,121.5171,
    // which is 25047900,121517100 in microdegrees.
    assertEquals("Station gate", bar.getText().toString());
    assertEquals(new GeoPoint(25047900, 121517100), map.getMapCenter());
  }

  @Test
  public void overflowHelpAndAboutOpenWebPages() {
    startLocated();
    item(R.id.mapact_actionbar_frag, 1).performClick();
    // Overflow rows are 0 import, 1 help and 2 about. Each page opens with an ACTION_VIEW intent,
    // read back from the activity's recorded starts.
    shadowOf(latestAlert()).clickOnItem(1);
    Intent help = shadowOf(act).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, help.getAction());
    assertEquals("http://help.where2meet.example/geosms-note", help.getDataString());
    item(R.id.mapact_actionbar_frag, 1).performClick();
    shadowOf(latestAlert()).clickOnItem(2);
    assertEquals("http://about.where2meet.example/page",
        shadowOf(act).getNextStartedActivity().getDataString());
  }

  /**
   * Item 1 of the location bar opens the composer dialog. The returned array holds the contact
   * field first and the body second.
   */
  private EditText[] openSmsComposer() {
    item(R.id.mapact_locationbar_frag, 1).performClick();
    Dialog composer = ShadowDialog.getLatestDialog();
    assertTrue(composer.isShowing());
    return new EditText[] {
      (EditText) composer.findViewById(R.id.geosms_composer_frag_actv_contact),
      (EditText) composer.findViewById(R.id.geosms_composer_frag_edt_body)};
  }

  private void reportSent(int resultCode) {
    // Plays the radio's delivery report. The sent PendingIntent of the last recorded multipart
    // send is broadcast, ordered, with the given result code, and idle() lets the app's receiver
    // run.
    ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    Intent sent = shadowOf(sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0))
        .getSavedIntent();
    app.sendOrderedBroadcast(sent, null, null, null, resultCode, null, null);
    idle();
  }

  @Test
  public void sendBySmsStoresOutMessageAndFailureShowsError() {
    addContact("Ann Lee", "0987654321", 7);
    startLocated();
    EditText[] form = openSmsComposer();
    assertEquals(bar.getText().toString(), form[1].getText().toString());
    Dialog composer = ShadowDialog.getLatestDialog();
    composer.findViewById(R.id.geosms_composer_contactor).performClick();
    Dialog chooser = ShadowDialog.getLatestDialog();
    ListView contacts = (ListView) chooser.findViewById(R.id.dlg_listview_lv);
    contacts.performItemClick(null, 0, 0);
    // Picking a contact fills the field as the number followed by the name in angle brackets. On
    // send, only the number becomes the destination.
    assertEquals("0987654321 <Ann Lee>", form[0].getText().toString());
    composer.findViewById(R.id.geosms_composer_frag_view_send).performClick();
    ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    assertEquals("0987654321", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
    // The parts are joined because the SMS shadow splits text into 160-character parts. The
    // message is the GeoSMS link for the position, a newline, then the body.
    assertEquals("http://maps.google.com/?q=25.0339,121.5645&GeoSMS\n" + form[1].getText(),
        String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
    String body = form[1].getText().toString();
    reportSent(Activity.RESULT_OK);
    // The stored row's columns are 0 contact name, 1 body and 2 latitude in microdegrees. A
    // successful report also clears the contact field and closes the composer.
    Cursor c = inbox("direction='OUT'");
    assertTrue(c.moveToFirst());
    assertEquals("Ann Lee", c.getString(0));
    assertEquals(body, c.getString(1));
    assertEquals(25033900, c.getLong(2));
    c.close();
    assertEquals("", form[0].getText().toString());
    assertFalse(composer.isShowing());

    form = openSmsComposer();
    // A bare number with no name is accepted as the destination. The radio-off result code becomes
    // its own error message in an alert.
    form[0].setText("0911000111");
    ShadowDialog.getLatestDialog().findViewById(R.id.geosms_composer_frag_view_send).performClick();
    reportSent(SmsManager.RESULT_ERROR_RADIO_OFF);
    assertEquals(act.getString(R.string.message_sent_result_error_radio_off), alertMessage());
  }
}
