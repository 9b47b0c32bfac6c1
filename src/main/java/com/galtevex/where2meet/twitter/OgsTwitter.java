/*
 * Handles Twitter login over OAuth and owns the shared twitter4j client. auth() fetches a request
 * token in a BlockingTask, and doCallback then shows the authorization page in a WebView dialog.
 * When that page redirects to CALLBACK, a background task trades the verifier for an access token,
 * stores it in SharedPreferences and rebuilds the client. Outcomes are posted on the EventBus as
 * AuthEvent, AuthFailedEvent or UnauthEvent; the constructor restores any stored token, and unAuth
 * clears it.
 */
package com.galtevex.where2meet.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galtevex.where2meet.R;
import com.galtevex.where2meet.tasks.BlockingTask;
import com.galtevex.where2meet.util.LOG;
import com.google.common.eventbus.EventBus;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class OgsTwitter {
  /** Command indicating twitter has been authed through WebView dlg. **/
  public interface AuthEvent { } 
  /** Command broadcasted if there was and error. **/
  public interface AuthFailedEvent {
    Exception getException();
  }
  /** Command indicating twitter has been un-authed. **/
  public interface UnauthEvent { } 

  private Context mContext;
  private EventBus mEventBus;
  private BlockingTask<Object, Object, Object> mAuthTask;
  /**
   * Set by the auth task and read by doCallback, which needs it to build the authorization URL.
   */
  private RequestToken mReqToken;
  private AccessToken mAccToken;
  private WebView mWvNotifier;
  private Dialog mDlgTwitterAuth;

  /**
   * newTwitter replaces this on each login step and on unAuth, so callers should read the field
   * each time rather than keep an old instance.
   */
  public Twitter twitter;
  private static final String CONSUMER = "YOUR_CONSUMER_KEY";
  private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
  /**
   * Redirect target sent with the request token; doCallback intercepts any URL that starts with
   * it.
   */
  private static final String CALLBACK = "where-to-meet:///";
  private SharedPreferences mSpf;
  private AuthEvent mAuthEvent = new AuthEvent(){};
  private UnauthEvent mUnauthEvent = new UnauthEvent(){};
  
  public class UserAbortException extends Exception {
    private static final long serialVersionUID = 5346320300267883742L;
  };
  
  /**
   * Does nothing when the object was built without an EventBus.
   */
  private void signal(Object o) {
    if (mEventBus != null)
      mEventBus.post(o);
  }

  private void newTwitter() {
    this.twitter = new TwitterFactory(
        new ConfigurationBuilder().setIncludeEntitiesEnabled(true).build()).getInstance();
    twitter.setOAuthConsumer(CONSUMER, CONSUMER_SECRET);
  }
  
  public OgsTwitter(Context c, EventBus e) {
    mEventBus = e;
    mContext = c;
    newTwitter();

    // Login state lives in a private preferences file named by the consumer key constant, under
    // the keys auth and authSecret.
    mSpf = c.getSharedPreferences(CONSUMER, Context.MODE_PRIVATE);
    String auth = getAuth();
    // An empty auth string means logged out; isAuthed uses the same test.
    if (!auth.equals("")) {
      String authSecret = mSpf.getString("authSecret", "");
      mAccToken = new AccessToken(auth, authSecret);
      twitter.setOAuthAccessToken(mAccToken);
    }
  }

  public void unAuth() {
    SharedPreferences.Editor ed = mSpf.edit();
    // The values are blanked rather than removed, which matches the empty-string check in getAuth
    // and isAuthed; apply writes asynchronously.
    ed.putString("auth", "");
    ed.putString("authSecret", "");
    ed.apply();

    // Create a new Twitter instance (to set tokens back to null)
    newTwitter();
    signal(mUnauthEvent);
  }
  
  public boolean isAuthed() {
    return !getAuth().equals("");
  }
  
  public String getAuth() {
    return mSpf.getString("auth", "");
  }

  public void auth() {
    if (!isAuthed()) {
      mAuthTask = new BlockingTask<Object, Object, Object>(
          mContext,
          mContext.getString(R.string.alert_dlg_twitter_authorization),
          mContext.getString(R.string.geosms_composer_frag_please_wait),
          new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
              // mAuthTask is assigned before execute, so it is set whenever this dialog can be
              // cancelled; a cancelled AsyncTask skips onPostExecute, so the dialog is dismissed
              // here.
              mAuthTask.cancel(true);
              dialog.dismiss();
            }
          }) {

        @Override
        protected Object doInBackground(Object... params) {
          try {
            // Each attempt gets a fresh client, and this instance then holds the request token for
            // the later access-token exchange.
            newTwitter();
            mReqToken = twitter.getOAuthRequestToken(CALLBACK);
          } catch (TwitterException e) {
            LOG.e(e);
            // The exception is returned as the result so that onPostExecute, which runs on the UI
            // thread, can post it; null means success.
            return e;
          }
          return null;
        }
        
        @Override
        protected void onPostExecute(Object ret) {
          super.onPostExecute(ret);
          if (ret == null)
            doCallback();
          else {
            final Exception ex = (Exception)ret;
            signal(new AuthFailedEvent() {
              public Exception getException() {
                return ex;
              }
            });
          }
        }
      };
      mAuthTask.execute();
    }
  }

  /**
   * Requires mReqToken from the auth task. Cancelling this dialog, for example with the back key,
   * posts an AuthFailedEvent carrying a UserAbortException.
   */
  private void doCallback() {
    mDlgTwitterAuth = new Dialog(mContext);
    mDlgTwitterAuth.requestWindowFeature(Window.FEATURE_NO_TITLE);
    mDlgTwitterAuth.setOnCancelListener(
        new DialogInterface.OnCancelListener() {
          public void onCancel(DialogInterface dialog) {
            signal(new AuthFailedEvent() {
              public Exception getException() {
                return new UserAbortException();
              }
            });
          }
        }
    );

    // Create WebView
    LinearLayout layout = new LinearLayout(mContext);
    layout.addView(mWvNotifier = new WebView(mContext));
    mDlgTwitterAuth.setContentView(layout);
    mWvNotifier.setWebViewClient(
        new WebViewClient() {
          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean resp = false;
            // Returning true stops the WebView from loading the callback URL; the token exchange
            // is network work, so it runs in its own AsyncTask.
            if (url.startsWith(CALLBACK)) { // This is the call back URL
              new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                  String url = (String) params[0];
                  Uri uri = Uri.parse(url);
                  try {
                    String veri = uri.getQueryParameter("oauth_verifier");
                    // A redirect without an oauth_verifier is reported as a failure.
                    if (veri == null)
                      throw new Exception("Authrorize this app to send twitter messages");
                    // Uses the client that holds the request token, then swaps in a fresh client
                    // that carries only the access token.
                    mAccToken = twitter.getOAuthAccessToken(veri);
                    newTwitter();
                    twitter.setOAuthAccessToken(mAccToken);

                    // Persist token login info.
                    SharedPreferences.Editor ed = mSpf.edit();
                    ed.putString("auth", mAccToken.getToken());
                    ed.putString("authSecret", mAccToken.getTokenSecret());
                    ed.apply();
                  } catch (Exception e) {
                    LOG.e(e);
                    return e;
                  }
                  return null;
                }

                @Override
                protected void onPostExecute(Object ret) {
                  // A plain dismiss does not fire the cancel listener, so no abort event is posted
                  // here, while the dismiss listener still clears cookies.
                  mDlgTwitterAuth.dismiss();
                  if (ret == null)
                    signal(mAuthEvent);
                  else {
                    final Exception ex = (Exception)ret;
                    signal(new AuthFailedEvent() {
                      public Exception getException() {
                        return ex;
                      }
                    });
                  }
                }
              }.execute(url);
              resp = true;
            }
            return resp;
          }
        }
    );

    // Don't let the WebView save passwords
    WebSettings ws = mWvNotifier.getSettings();
    ws.setSavePassword(false);
    

    // Make the WebView forget cookies once the dialog is gone
    mDlgTwitterAuth.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          public void onDismiss(DialogInterface dialog) {
            // Runs on both dismiss and cancel, because cancelling a dialog also dismisses it.
            CookieManager.getInstance().removeAllCookie();
          }
        }
    );

    // Launch twitter Authentication Page
    mWvNotifier.loadUrl(mReqToken.getAuthorizationURL());
    mDlgTwitterAuth.show();
  }
}
