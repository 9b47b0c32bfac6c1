/*
 * Wraps an AsyncTask so that a busy dialog from UiChain appears in onPreExecute and is dismissed
 * in onPostExecute, and subclasses supply only doInBackground. The dialog reference is held
 * between those two callbacks, and an optional cancel listener is handed to the dialog.
 */
package com.galtevex.where2meet.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.galtevex.where2meet.util.UiChain;

/** UiChain wrapper for AsyncTask :
 * 1. pop busy dialog.
 * 2. run the async task.
 * 3. automatically dismiss the busy dialog (unless getting interrupted in the process).
 * 
 */
public abstract class BlockingTask<Params, Progress, Result>
extends AsyncTask<Params, Progress, Result> {
  private UiChain mUiChain;
  private String mBody;
  private String mTitle;
  private ProgressDialog mDlg;
  /**
   * Null when the three-argument constructor is used; it is passed as-is to UiChain.busy.
   */
  private DialogInterface.OnCancelListener mCancel;

  private void init(Context c, String title, String body) {
    mUiChain = new UiChain(c);
    mTitle = title;
    mBody = body;
  }
  
  public BlockingTask(Context c, String title, String body,
      DialogInterface.OnCancelListener d) {
    init(c, title, body);
    mCancel = d;
  }
  
  public BlockingTask(Context c, String title, String body) {
    init(c, title, body);
  }

  /**
   * AsyncTask skips this callback after the task is cancelled, so a cancelled task leaves closing
   * the dialog to its cancel listener.
   */
  @Override
  protected void onPostExecute(Result result) {
    mDlg.dismiss();
  }

  @Override
  protected void onPreExecute() {
    mDlg = mUiChain.busy(mTitle, mBody, mCancel);
  }
}
