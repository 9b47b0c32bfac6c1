/*
 * Runs DataSyncer.importGeoSms in the background behind a busy dialog titled from the import
 * string resources, handing the Twitter handler through; the result is always null.
 */
package com.galtevex.where2meet.tasks;

import android.content.Context;

import com.galtevex.where2meet.DataSyncer;
import com.galtevex.where2meet.R;
import com.galtevex.where2meet.twitter.OgsTwitter;

public class ImportGeoSmsTask extends BlockingTask<Object, Object, Object> {
  private Context mContext;
  private OgsTwitter mOgsTwitter;
  
  public ImportGeoSmsTask(Context c, OgsTwitter t) {
    super(c, c.getString(R.string.import_dmsg_dlg_progress_title),
        c.getString(R.string.import_dmsg_dlg_progress_msg));
    mContext = c;
    mOgsTwitter = t;
  }

  @Override
  protected Object doInBackground(Object... params) {
    // A new DataSyncer is built on each run, with null as its second argument.
    DataSyncer s = new DataSyncer(mContext, null, mOgsTwitter);
    s.importGeoSms();
    return null;
  }
}
