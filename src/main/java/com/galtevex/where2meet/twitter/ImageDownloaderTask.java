/*
 * Downloads an image URL into app-private storage and names the file after the SHA-1 of the URL,
 * so a repeat request returns the cached file without going to the network. The download runs on
 * the calling thread.
 */
package com.galtevex.where2meet.twitter;

import android.content.Context;

import com.galtevex.where2meet.util.LOG;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.util.ByteArrayBuffer;

public class ImageDownloaderTask {
  private MessageDigest mSha1;
  private Context mContext;

  public ImageDownloaderTask(Context c) {
    mContext = c;
  }

  /**
   * Only urls[0] is used. The file is cached in getFilesDir() under a name derived from the URL,
   * and an existing file is returned without downloading.
   */
  public File execute(URL... urls) {
    String fname="";
    File file = null;
    try {
      mSha1 = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      LOG.e(e);
    }

    try {
      URL url = urls[0];
      mSha1.update(url.toString().getBytes());
      byte[] sha = mSha1.digest();
      // Each digest byte adds two hex digits, low nibble first: 0x3A gives "a3", so the 20-byte
      // digest yields a 40-character name.
      for (byte b : sha) {
        fname += Integer.toHexString(b & 0xf);
        fname = fname + Integer.toHexString((b >> 4) & 0xf);
      }

      file = new File(mContext.getFilesDir(), fname);

      // Already cached
      if (file.exists())
        return file;

      URLConnection uconn = urls[0].openConnection();
      InputStream is = uconn.getInputStream();
      BufferedInputStream bis = new BufferedInputStream(is);
      // Starts at 50 bytes and grows as bytes are appended one at a time.
      ByteArrayBuffer baf = new ByteArrayBuffer(50);
      int current = 0;
      while ((current = bis.read()) != -1) {
        baf.append( (byte)current );
      }
      bis.close();
      // openFileOutput writes into the same getFilesDir() directory, so the file lands at the path
      // the cache check looks at next time.
      FileOutputStream fos = mContext.openFileOutput(fname, Context.MODE_PRIVATE);
      fos.write(baf.toByteArray());
      fos.close();
    } catch (IOException e) {
      LOG.e(e);
    }
    return file;
  }                       
}
