/*
 * Robolectric tests that drive the map activity's Twitter features through its UI: signing in, the
 * follower sync into contacts, sending a direct message or tweet from the composer, importing
 * messages and signing out. Each test acts by clicking the location bar's first item or the action
 * bar's second item, then polls with waitFor until the expected state appears. Results are checked
 * with raw SQL counts on GeoSmsProvider's inbox and contact tables, and by which resource the
 * Twitter icon was loaded from: blue when signed in, white otherwise.
 */
package com.galtevex.where2meet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevex.where2meet.provider.GeoSmsProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TwitterTest extends AppTestBase {
  private MapActPortrait act;

  /**
   * Returns child i of the items row in the fragment with id fragId; index 0 of the location bar
   * is the Twitter item, and index 1 of the action bar opens the menu list.
   */
  private View item(int fragId, int i) {
    View frag = act.getSupportFragmentManager().findFragmentById(fragId).getView();
    return ((ViewGroup) frag.findViewById(R.id.actbar_frag_ll_items)).getChildAt(i);
  }

  private int twitterIcon() {
    ImageView icon = (ImageView) item(R.id.mapact_locationbar_frag, 0)
        .findViewById(R.id.actbar_frag_iv_item_icon);
    // Robolectric records which resource a drawable was created from, so the icon state is
    // compared as ic_twitter_blue or ic_twitter_white ids.
    return shadowOf(icon.getDrawable()).getCreatedFromResId();
  }

  private int count(android.net.Uri uri, String where) {
    // where is raw SQL with no arguments; the cursor is closed before returning, so repeated
    // polling inside waitFor leaves no cursor open.
    Cursor c = app.getContentResolver().query(uri, null, where, null, null);
    int n = c.getCount();
    c.close();
    return n;
  }

  private void located() {
    act = start();
    TextView bar = (TextView) act.findViewById(R.id.locationbar_frag_tv_data);
    // Taipei 101's coordinates; rows stored after this carry lat 25.0339 × 1E6 = 25033900, as the
    // queries below expect.
    simulateLocation(25.0339, 121.5645);
    waitFor(() -> bar.getText().toString().contains("Taipei 101"));
  }

  /** Signs in from the location bar's Twitter item. */
  private void signIn() throws Exception {
    item(R.id.mapact_locationbar_frag, 0).performClick();
    // false lets the login complete; the refused-token test passes true.
    signInPage(false);
    waitFor(() -> signedIn() && latestAlert().isShowing()
        && alertMessage().equals(act.getString(R.string.alert_dlg_twitter_auth_content)));
  }

  @Test
  public void signInFromStartPromptSyncsFollowersAndMenuGetsSignOut() throws Exception {
    act = start();
    AlertDialog prompt = latestAlert();
    prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // more followers than Twitter looks up in one call
    sTwitter.fans(101);
    try {
      signInPage(false);
      // 104 rows are needed, so a sync that stops after the first lookup batch never satisfies the
      // wait.
      waitFor(() -> signedIn() && count(GeoSmsProvider.CONTENT_URI_CONTACT, "src='twr'") == 104);
    } finally {
      // Resets the follower count even when the wait throws.
      sTwitter.fans(0);
    }
    assertEquals(R.drawable.ic_twitter_blue, twitterIcon());
    assertEquals(act.getString(R.string.alert_dlg_twitter_auth_content), alertMessage());
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_CONTACT, "src='twr' and nameText='Alice Chen'"));
    item(R.id.mapact_actionbar_frag, 1).performClick();
    // Four menu entries while signed in; after sign-out the same list has three.
    assertEquals(4, latestAlert().getListView().getAdapter().getCount());
  }

  @Test
  public void cancelledLoginIsSilentAndRefusedTokenAlerts() throws Exception {
    located();
    item(R.id.mapact_locationbar_frag, 0).performClick();
    waitFor(() -> webView() != null);
    Dialog login = ShadowDialog.getLatestDialog();
    // Captured before cancelling, so assertSame proves the cancel showed no new alert.
    AlertDialog before = latestAlert();
    login.cancel();
    idle();
    assertSame(before, latestAlert());
    assertEquals(R.drawable.ic_twitter_white, twitterIcon());

    item(R.id.mapact_locationbar_frag, 0).performClick();
    signInPage(true);
    waitFor(() -> latestAlert() != before && latestAlert().isShowing());
    assertEquals(act.getString(R.string.alert_dlg_twitter_unauth_content), alertMessage());
    assertFalse(signedIn());
    assertEquals(R.drawable.ic_twitter_white, twitterIcon());
  }

  /**
   * A recipient with @ makes a direct message; an empty recipient shows the tweet button instead.
   */
  private Dialog openTwitterComposer(String to) {
    item(R.id.mapact_locationbar_frag, 0).performClick();
    Dialog composer = ShadowDialog.getLatestDialog();
    ((EditText) composer.findViewById(R.id.geosms_composer_frag_actv_contact)).setText(to);
    return composer;
  }

  @Test
  public void directMessageAndTweetAreSentAndStoredAsOut() throws Exception {
    located();
    signIn();
    Dialog composer = openTwitterComposer("@alice");
    composer.findViewById(R.id.geosms_composer_frag_view_send).performClick();
    waitFor(() -> alertMessage().equals(act.getString(R.string.geosms_composer_frag_dmsg_sent)));
    // The contact is stored as 'alice' without the @, and lat is the simulated 25033900.
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_INBOX,
        "src='DMSG' and direction='OUT' and contactText='alice' and lat=25033900"));

    composer = openTwitterComposer("");
    assertEquals(View.VISIBLE, composer.findViewById(R.id.geosms_composer_frag_view_tweet).getVisibility());
    composer.findViewById(R.id.geosms_composer_frag_view_tweet).performClick();
    waitFor(() -> alertMessage().equals(act.getString(R.string.geosms_composer_frag_tweet_sent)));
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_INBOX,
        "src='MENT' and direction='OUT' and contactText='me'"));

    composer = openTwitterComposer("@carol");
    composer.findViewById(R.id.geosms_composer_frag_view_send).performClick();
    // @carol is refused on the Twitter side, and that error text reaches the alert.
    waitFor(() -> alertMessage().contains("not following you"));
  }

  @Test
  public void importTakesGeoSmsMessagesAndSignOutRemovesTwitterRows() throws Exception {
    located();
    signIn();
    // The positive button of the alert shown after sign-in starts the import.
    latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> count(GeoSmsProvider.CONTENT_URI_INBOX, "src='MENT'") >= 1
        && count(GeoSmsProvider.CONTENT_URI_INBOX, "src='DMSG'") >= 2);
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_INBOX,
        "src='DMSG' and direction='IN' and contactText='alice' and body='Meet at the main station'"));
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_INBOX,
        "src='DMSG' and direction='OUT' and body='I am at Taipei 101'"));
    assertEquals(1, count(GeoSmsProvider.CONTENT_URI_INBOX,
        "src='MENT' and direction='IN' and contactText='bob' and lat=25036500"));
    // The import keeps only GeoSMS messages, so these other texts must leave no row.
    assertEquals(0, count(GeoSmsProvider.CONTENT_URI_INBOX,
        "rawMsg like '%see you later%' or rawMsg like '%nice weather%' or body='Lake trip'"));

    item(R.id.mapact_actionbar_frag, 1).performClick();
    // Item 3 is the sign-out entry; the positive button confirms it.
    shadowOf(latestAlert()).clickOnItem(3);
    latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Sign-out must delete both the DMSG and MENT inbox rows and the twr contacts.
    waitFor(() -> count(GeoSmsProvider.CONTENT_URI_INBOX, "src in ('DMSG','MENT')") == 0
        && count(GeoSmsProvider.CONTENT_URI_CONTACT, "src='twr'") == 0);
    assertFalse(signedIn());
    assertEquals(R.drawable.ic_twitter_white, twitterIcon());
    item(R.id.mapact_actionbar_frag, 1).performClick();
    assertEquals(3, latestAlert().getListView().getAdapter().getCount());
  }
}
