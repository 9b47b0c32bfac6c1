/*
 * Base for app tests run on Robolectric. Before each test it grants the app's permissions and
 * registers DeviceProvider for the SMS and contacts authorities. Once per run it starts the local
 * Places and Twitter servers, which stay up for all tests. start launches MapAct, follows it to
 * the screen it opens, creates the service that screen starts and waits until the splash closes.
 * The helpers let a test seed SMS and contacts, query the app's inbox, drive touches and location,
 * and walk through the Twitter sign-in.
 */
package com.galtevex.where2meet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galtevex.where2meet.provider.GeoSmsProvider;
import com.galtevex.where2meet.provider.SmsSyncer;
import com.galtevex.where2meet.twitter.OgsTwitter;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import standin.DeviceProvider;
import standin.PlacesServer;
import standin.TwitterServer;

/**
 * Runs the app from MapAct as a device would, with the stand-ins of stubs/ for the SMS inbox, the
 * contacts, the Places service and Twitter, and GeocoderStandIn for the geocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GeocoderStandIn.class, SmsRadioStandIn.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
  // A GeoSMS in the form GeoSMSParser accepts: a location pair, the bare GeoSMS key and one line
  // of text.
  static final String GEOSMS = "http://maps.google.com/?q=25.0339,121.5645&GeoSMS\nLunch at 101";
  static PlacesServer sPlaces;
  static TwitterServer sTwitter;

  protected Application app;

  @Before
  public void setUpDevice() throws Exception {
    // JUnit makes a new instance for each test, so the static servers are started under the class
    // lock and only once.
    synchronized (AppTestBase.class) {
      if (sPlaces == null) {
        sPlaces = PlacesServer.start("stubs/data/places.json");
        sTwitter = TwitterServer.start("stubs/data/twitter.json");
      }
    }
    app = RuntimeEnvironment.getApplication();
    // a phone's screen is touched, not driven by keys
    InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
        Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
    // DeviceProvider serves both authorities, so rows inserted by addSms and addContact are what
    // the app reads through them.
    Robolectric.setupContentProvider(DeviceProvider.class, "sms");
    Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
  }

  /** Starts MapAct, the screen it picks and the service that starts, and waits out the splash. */
  @SuppressWarnings("unchecked")
  <T extends MapAct> T start() {
    MapAct launcher = Robolectric.buildActivity(MapAct.class).setup().get();
    // MapAct only routes. It must finish at once and leave the Intent of the real screen as its
    // next started activity.
    assertTrue(launcher.isFinishing());
    Intent next = shadowOf(launcher).getNextStartedActivity();
    // The routed Intent is replayed so the screen receives its extras. Its class comes from the
    // Intent's component name.
    T act = (T) Robolectric.buildActivity((Class<? extends Activity>) component(next), next)
        .setup().get();
    // as a device would, run the service that the map screen starts
    Intent service = shadowOf(app).getNextStartedService();
    // The service is only created here; onStartCommand is not run.
    Robolectric.buildService((Class<? extends Service>) component(service), service).create();
    // The splash is captured before waiting, because a later dialog would replace the latest one.
    final Dialog splash = ShadowDialog.getLatestDialog();
    waitFor(() -> !splash.isShowing());
    return act;
  }

  // Maps an Intent to its class and turns a missing class into a test failure.
  private static Class<?> component(Intent intent) {
    try {
      return Class.forName(intent.getComponent().getClassName());
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  static void idle() {
    // Runs the tasks due now on the main looper.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until the condition holds, while background work goes on. */
  static void waitFor(BooleanSupplier condition) {
    // The deadline is 20 s of wall-clock time, because background threads run in real time.
    long end = System.currentTimeMillis() + 20000;
    while (true) {
      idle();
      if (condition.getAsBoolean()) {
        return;
      }
      // The deadline is checked after the condition, so a condition that already holds passes even
      // when time has run out.
      assertTrue("timed out", System.currentTimeMillis() < end);
      SystemClock.sleep(0);
      try {
        // The real 20 ms sleep lets background threads progress between passes over the looper.
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  void simulateLocation(double lat, double lng) {
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(lat);
    l.setLongitude(lng);
    l.setTime(System.currentTimeMillis());
    // simulateLocation hands the fix to the registered listeners, and idle then runs the work they
    // posted.
    shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
        .simulateLocation(l);
    idle();
  }

  static void doubleTap(View v, float x, float y) {
    long t = SystemClock.uptimeMillis();
    // Two taps 100 ms apart, each 50 ms long, fall within the platform's double-tap timeout.
    for (int i = 0; i < 2; i++) {
      v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
      v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
      t += 100;
    }
  }

  static void tap(View v, float x, float y) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  void addSms(String address, String body, long date) {
    ContentValues v = new ContentValues();
    v.put("address", address);
    v.put("body", body);
    v.put("date", date);
    app.getContentResolver().insert(SmsSyncer.SMS_URI, v);
  }

  void addContact(String name, String number, long contactId) {
    ContentValues v = new ContentValues();
    v.put(Phone.DISPLAY_NAME, name);
    v.put(Phone.NUMBER, number);
    v.put(Phone.CONTACT_ID, contactId);
    // The MIME type marks the row as a phone number, which queries for the phone kind rely on.
    v.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
    app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
  }

  Cursor inbox(String where) {
    // Rows come newest first. where uses the provider's column names, for example "src='MENT'".
    return app.getContentResolver().query(GeoSmsProvider.CONTENT_URI_INBOX,
        new String[] {"contactText", "body", "lat", "lng", "direction", "src"}, where, null,
        "date DESC");
  }

  /** Plays the browser's part in the sign-in dialog: opens the authorize page, follows its answer. */
  static void signInPage(boolean refuse) throws Exception {
    // Waits until the sign-in dialog shows a WebView that has been given a page to load.
    waitFor(() -> ShadowDialog.getLatestDialog() != null
        && webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
    WebView wv = webView();
    HttpURLConnection page =
        (HttpURLConnection) new URL(shadowOf(wv).getLastLoadedUrl()).openConnection();
    // Redirects are not followed, so the callback URL is read from the Location header instead of
    // being fetched.
    page.setInstanceFollowRedirects(false);
    String callback = page.getHeaderField("Location");
    page.disconnect();
    if (refuse) {
      // Altering the verifier plays a refused sign-in.
      callback = callback.replace("oauth_verifier=", "oauth_verifier=x");
    }
    // The dialog's WebViewClient must handle the callback itself; if it returns false, the test
    // fails with the URL as its message.
    assertTrue(callback, shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, callback));
  }

  static WebView webView() {
    View content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
    // The WebView must be the first child of the content view's first child. Any other layout
    // gives null, which waitFor treats as not ready.
    View child = content == null ? null : ((ViewGroup) ((ViewGroup) content).getChildAt(0)).getChildAt(0);
    return child instanceof WebView ? (WebView) child : null;
  }

  static boolean signedIn() {
    // A new OgsTwitter is asked, not one the app holds, so only the state the app kept counts.
    return new OgsTwitter(RuntimeEnvironment.getApplication(), null).isAuthed();
  }

  static AlertDialog latestAlert() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  static String alertMessage() {
    return shadowOf(latestAlert()).getMessage().toString();
  }
}
