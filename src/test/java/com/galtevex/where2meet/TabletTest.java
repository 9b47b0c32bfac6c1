/*
 * Drives the landscape tablet layout, where the map sits beside fragment panels. A my-location
 * panel and a random-tap panel take turns, as do a history panel and a search-results panel. A
 * composer panel sends SMS and signed-in messages, and an action bar holds the search box.
 * startTablet() sets act and map, and the helpers look fragments up on every call, so they always
 * read current views.
 */
package com.galtevex.where2meet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevex.where2meet.fragment.BaseComposerFrag;
import com.galtevex.where2meet.widget.FakeSearchView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * These qualifiers make Robolectric pick the large landscape resources, so start() ends on
 * MapActLandscape.
 */
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TabletTest extends AppTestBase {
  private MapActLandscape act;
  private MapView map;

  private MapActLandscape startTablet() {
    act = start();
    map = (MapView) act.findViewById(R.id.mapact_mv_main);
    return act;
  }

  private View panel(int fragId) {
    return act.getSupportFragmentManager().findFragmentById(fragId).getView();
  }

  private boolean shown(int fragId) {
    Fragment f = act.getSupportFragmentManager().findFragmentById(fragId);
    // A panel counts as shown when its fragment is not hidden, whatever its view's own visibility.
    return !f.isHidden();
  }

  private String text(int fragId, int viewId) {
    return ((TextView) panel(fragId).findViewById(viewId)).getText().toString();
  }

  private EditText body() {
    return (EditText) panel(R.id.main_sms_delivery_frag).findViewById(R.id.geosms_composer_frag_edt_body);
  }

  private BaseComposerFrag composer() {
    return (BaseComposerFrag) act.getSupportFragmentManager().findFragmentById(R.id.main_sms_delivery_frag);
  }

  @Test
  public void startPicksTabletScreenWithMapAtZoom15() {
    startTablet();
    assertEquals(15, map.getZoomLevel());
    // At start the my-location and history panels are up, while their partners, random tap and
    // search results, are hidden.
    assertTrue(shown(R.id.main_my_location_frag));
    assertFalse(shown(R.id.main_random_tap_frag));
    assertTrue(shown(R.id.main_sms_manager_frag));
    assertFalse(shown(R.id.main_search_frag));
  }

  private void locate() {
    simulateLocation(25.0339, 121.5645);
    waitFor(() -> text(R.id.main_my_location_frag, R.id.address).contains("Taipei 101"));
  }

  private View actionItem(int i) {
    return ((ViewGroup) panel(R.id.main_actionbar_frag).findViewById(R.id.actbar_frag_ll_items))
        .getChildAt(i);
  }

  private FakeSearchView searchBox() {
    return (FakeSearchView) panel(R.id.main_actionbar_frag).findViewById(R.id.actbar_frag_fsv_search);
  }

  /** The row view of a list, laid out as the screen shows it. */
  private static View row(ListView list, int position) {
    // A ListView creates row views only during layout, so it is measured and laid out at exactly
    // 360×600 px first. Child indexes count from the first visible row: position 1 with row 0 on
    // top is child 1.
    list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 360, 600);
    return list.getChildAt(position - list.getFirstVisiblePosition());
  }

  @Test
  public void myLocationPanelShowsFixFollowsUpdatesAndCopiesAddress() {
    startTablet();
    CheckBox update = (CheckBox) panel(R.id.main_my_location_frag).findViewById(R.id.update_location);
    assertTrue(update.isShown());
    locate();
    // The panel prints latitude,longitude in degrees, and the composer takes the same position as
    // its point.
    assertEquals("25.0339,121.5645", text(R.id.main_my_location_frag, R.id.latlng));
    assertEquals(new GeoPoint(25033900, 121564500), composer().getPoint());
    // The copy button adds the panel's address to the composer body.
    panel(R.id.main_my_location_frag).findViewById(R.id.location_info_frag_img_copy).performClick();
    assertTrue(body().getText().toString().contains("Taipei 101"));

    // With the box ticked, the panel takes each new position at once, as the check right after
    // simulateLocation shows.
    update.performClick();
    simulateLocation(25.0479, 121.5171);
    assertEquals("25.0479,121.5171", text(R.id.main_my_location_frag, R.id.latlng));
    // it goes on following after the screen was paused and resumed
    InstrumentationRegistry.getInstrumentation().callActivityOnPause(act);
    InstrumentationRegistry.getInstrumentation().callActivityOnResume(act);
    idle();
    simulateLocation(25.0480, 121.5172);
    assertEquals("25.048,121.5172", text(R.id.main_my_location_frag, R.id.latlng));
    // the box stays on the panel while it follows the fixes
    assertTrue(update.isShown());
    // After the box is clicked again, the address catches up with the last position.
    update.performClick();
    waitFor(() -> text(R.id.main_my_location_frag, R.id.address).contains("Taipei Main Station"));

    // Folding the my-location panel swaps in the random-tap panel.
    panel(R.id.main_my_location_frag).findViewById(R.id.framefrag_btn_fold).performClick();
    idle();
    assertTrue(shown(R.id.main_random_tap_frag));
    assertFalse(shown(R.id.main_my_location_frag));
  }

  @Test
  public void randomTapPanelLooksUpAddressRetriesCopiesAndSwitchesBack() {
    startTablet();
    locate();
    int cx = map.getWidth() / 2, cy = map.getHeight() / 2;
    // The tapped point is taken from the same pixels before the double tap, so the composer's
    // point can be compared exactly.
    GeoPoint tapped = map.getProjection().fromPixels(cx + 80, cy - 40);
    doubleTap(map, cx + 80, cy - 40);
    waitFor(() -> shown(R.id.main_random_tap_frag)
        && text(R.id.main_random_tap_frag, R.id.address).contains("Xinyi Coffee House"));
    assertFalse(shown(R.id.main_my_location_frag));
    assertEquals(tapped, composer().getPoint());
    panel(R.id.main_random_tap_frag).findViewById(R.id.location_info_frag_img_copy).performClick();
    assertTrue(body().getText().toString().contains("Xinyi Coffee House"));

    // far from any address: the lookup fails and offers a retry
    map.getController().animateTo(new GeoPoint(0, 0));
    // The map is moved to 0,0, where no known place lies within the geocoder's 0.01 degrees. A
    // retry click hides the button until that lookup fails again.
    doubleTap(map, cx, cy);
    View retry = panel(R.id.main_random_tap_frag).findViewById(R.id.location_info_frag_img_retry);
    waitFor(() -> retry.getVisibility() == View.VISIBLE);
    assertEquals(act.getString(R.string.location_info_frag_tv_reverse_failed),
        text(R.id.main_random_tap_frag, R.id.location_info_frag_tv_reverse_status));
    retry.performClick();
    assertEquals(View.GONE, retry.getVisibility());
    waitFor(() -> retry.getVisibility() == View.VISIBLE);

    // Folding back brings up the my-location panel and recenters the map on the user's position.
    panel(R.id.main_random_tap_frag).findViewById(R.id.framefrag_btn_fold).performClick();
    idle();
    assertTrue(shown(R.id.main_my_location_frag));
    assertEquals(new GeoPoint(25033900, 121564500), map.getMapCenter());
  }

  @Test
  public void historyPanelListsNewestFirstMovesMarkerFiltersAndCopies() {
    addContact("Ann Lee", "0912345678", 7);
    addSms("0912345678", "http://maps.google.com/?q=25.0479,121.5171&GeoSMS\nStation gate", 1000);
    startTablet();
    // the service that starts with the screen has listed the inbox; Import takes what came since
    ListView list = (ListView) panel(R.id.main_sms_manager_frag).findViewById(R.id.history_frag_hllv_history);
    waitFor(() -> list.getAdapter().getCount() == 1);
    // Kept to check that import swaps in a new cursor and closes this one.
    Cursor listed = ((CursorAdapter) list.getAdapter()).getCursor();
    addSms("0922333444", "http://maps.google.com/?q=25.0365,121.568&GeoSMS\nCoffee corner", 2000);
    // Of the two new messages only the GeoSMS is listed, giving two rows.
    addSms("0922333444", "no place in here", 3000);
    panel(R.id.main_sms_manager_frag).findViewById(R.id.framefrag_btn_import).performClick();
    waitFor(() -> list.getAdapter().getCount() == 2);
    assertTrue(listed.isClosed());
    // The list is newest first: the message at time 2000 is row 0. Column 3 of the adapter's
    // cursor holds the text after the link.
    assertEquals("Coffee corner", ((Cursor) list.getAdapter().getItem(0)).getString(3));
    // Row 1 is the older message. Picking it moves both the map and the composer point to
    // 25.0479,121.5171.
    list.performItemClick(null, 1, 0);
    assertEquals(new GeoPoint(25047900, 121517100), map.getMapCenter());
    assertEquals(new GeoPoint(25047900, 121517100), composer().getPoint());
    row(list, 1).findViewById(R.id.smsmanager_listitem_btn_copy).performClick();
    assertEquals("Station gate", body().getText().toString());

    // Typing filters the history without a search action. "12345" matches only the number
    // 0912345678, so the station message remains.
    searchBox().setText("coffee");
    idle();
    ListView filtered = (ListView) panel(R.id.main_sms_manager_frag).findViewById(R.id.history_frag_hllv_history);
    assertEquals(1, filtered.getAdapter().getCount());
    searchBox().setText("12345");
    assertEquals(1, filtered.getAdapter().getCount());
    assertEquals("Station gate", ((Cursor) filtered.getAdapter().getItem(0)).getString(3));
  }

  @Test
  public void searchPanelListsPlacesMovesMarkerCopiesAndNewSearchClearsMarker() {
    startTablet();
    locate();
    ((EditText) panel(R.id.main_sms_delivery_frag).findViewById(R.id.geosms_composer_frag_actv_contact))
        .setText("0911000111");
    searchBox().setText("coffee");
    // a keyboard's "done" is no search
    searchBox().onEditorAction(EditorInfo.IME_ACTION_DONE);
    assertFalse(shown(R.id.main_search_frag));
    // The search action shows the results panel in place of the history panel.
    searchBox().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    ListView results = (ListView) panel(R.id.main_search_frag).findViewById(R.id.search_frag_hllv_result);
    waitFor(() -> shown(R.id.main_search_frag) && results.getVisibility() == View.VISIBLE);
    assertFalse(shown(R.id.main_sms_manager_frag));
    assertEquals(1, results.getAdapter().getCount());
    results.performItemClick(null, 0, 0);
    // The result's point, 25.0365,121.568, goes to the composer along with the search icon.
    assertEquals(new GeoPoint(25036500, 121568000), composer().getPoint());
    assertEquals(R.drawable.ic_search, composer().getDrawableId());
    View row = row(results, 0);
    // The body is emptied first so the copy buttons' output can be compared. Each appends its text
    // with no separator.
    body().setText("");
    row.findViewById(R.id.search_frag_list_item_copy_title).performClick();
    row.findViewById(R.id.search_frag_list_item_copy_desc).performClick();
    assertEquals("Xinyi Coffee HouseSongren Road, Xinyi District", body().getText().toString());

    searchBox().setText("zzz");
    searchBox().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // A new search clears the composer's point at once, before its result arrives. With no match,
    // an alert names the query.
    assertNull(composer().getPoint());
    waitFor(() -> latestAlert() != null && alertMessage().endsWith("zzz"));
    // a new point brings Send back
    searchBox().setText("coffee");
    searchBox().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 1);
    results.performItemClick(null, 0, 0);
    View send = panel(R.id.main_sms_delivery_frag).findViewById(R.id.geosms_composer_frag_view_send);
    assertTrue(send.isShown() && send.isEnabled());
  }

  @Test
  public void composerSendsSmsToNumberAndTwitterToNameAfterActionBarSignIn() throws Exception {
    addContact("Ann Lee", "0987654321", 7);
    startTablet();
    EditText contact = (EditText) panel(R.id.main_sms_delivery_frag)
        .findViewById(R.id.geosms_composer_frag_actv_contact);
    // "ann" narrows the field's suggestions to the one contact. The full number-and-name text is
    // then set directly.
    contact.setText("ann");
    waitFor(() -> ((android.widget.AutoCompleteTextView) contact).getAdapter().getCount() == 1);
    contact.setText("0987654321 <Ann Lee>");
    // the contact came before the point: Send is there once the fix sets it
    View send = panel(R.id.main_sms_delivery_frag).findViewById(R.id.geosms_composer_frag_view_send);
    assertFalse(send.isShown());
    locate();
    assertTrue(send.isShown() && send.isEnabled());
    body().setText("Here");
    // The message is the GeoSMS link for the located position, a newline and the body. The
    // RESULT_OK broadcast that follows plays the delivery report, after which one OUT sms row is
    // stored.
    send.performClick();
    ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
    assertEquals("0987654321", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
    assertEquals("http://maps.google.com/?q=25.0339,121.5645&GeoSMS\nHere",
        String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
    app.sendOrderedBroadcast(shadowOf(sms.getLastSentMultipartTextMessageParams().getSentIntents().get(0))
        .getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
    idle();
    Cursor c = inbox("direction='OUT' and src='sms'");
    assertEquals(1, c.getCount());
    c.close();

    // Action item 0 starts sign-in, which the test completes through signInPage(false) before
    // waiting for the signed-in state and an alert.
    actionItem(0).performClick();
    signInPage(false);
    waitFor(() -> signedIn() && latestAlert().isShowing());
    // A contact of "@" followed by a name sends a direct message, stored as an OUT row with src
    // 'DMSG'. A lone "@" sends a public post instead.
    contact.setText("@alice");
    body().setText("Tablet DM");
    panel(R.id.main_sms_delivery_frag).findViewById(R.id.geosms_composer_frag_view_send).performClick();
    waitFor(() -> alertMessage().equals(act.getString(R.string.geosms_composer_frag_dmsg_sent)));
    c = inbox("src='DMSG' and direction='OUT' and body='Tablet DM'");
    assertEquals(1, c.getCount());
    c.close();
    contact.setText("@");
    body().setText("Tablet tweet");
    panel(R.id.main_sms_delivery_frag).findViewById(R.id.geosms_composer_frag_view_send).performClick();
    waitFor(() -> alertMessage().equals(act.getString(R.string.geosms_composer_frag_tweet_sent)));

    // the Twitter item signs out after a confirmation
    actionItem(0).performClick();
    AlertDialog confirm = latestAlert();
    assertEquals(act.getString(R.string.dialog_twitter_unauth_body), alertMessage());
    // Confirming with the positive button signs out.
    confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertFalse(signedIn());
  }
}
