/*
 * run() applies any qualifiers, starts the activity and renders its decor view into a bitmap of
 * that view's size, saved as PNG. It then walks the view tree with print(), for the window and, if
 * one is showing, for the latest dialog.
 */
package com.galtevex.where2meet;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start on its host: runs the launcher activity MapAct in Robolectric with the stand-ins
 * of stubs/, follows it to the screen it picks and shows that screen (target/start.png and its
 * visible texts). mvn -q test -Dtest=Start; add -Dqualifiers=w1280dp-h800dp-xlarge-land-mdpi for
 * the tablet.
 */
public class Start extends AppTestBase {
  @Test
  public void run() throws Exception {
    String qualifiers = System.getProperty("qualifiers");
    // Only a non-empty value changes the configuration. It is set before start() so it decides
    // which screen starts.
    if (qualifiers != null && !qualifiers.isEmpty()) {
      RuntimeEnvironment.setQualifiers(qualifiers);
    }
    MapAct act = start();
    View screen = act.getWindow().getDecorView();
    Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(shot));
    FileOutputStream png = new FileOutputStream("target/start.png");
    // The quality argument has no effect for lossless PNG.
    shot.compress(Bitmap.CompressFormat.PNG, 100, png);
    png.close();
    System.out.println(act.getClass().getSimpleName() + " (" + screen.getWidth() + "x"
        + screen.getHeight() + "), screenshot target/start.png");
    print(screen, "  ");
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing()) {
      System.out.println("dialog:");
      print(dialog.getWindow().getDecorView(), "  ");
    }
  }

  /**
   * Prints every shown TextView depth-first, all at the same indent. A view that is not shown
   * skips its whole subtree, and an empty EditText prints its hint in brackets.
   */
  private static void print(View v, String indent) {
    if (!v.isShown()) {
      return;
    }
    if (v instanceof TextView) {
      TextView t = (TextView) v;
      String text = t.getText().toString();
      if (text.isEmpty() && t instanceof EditText && t.getHint() != null) {
        text = "[" + t.getHint() + "]";
      }
      if (!text.isEmpty()) {
        System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
      }
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        print(((ViewGroup) v).getChildAt(i), indent);
      }
    }
  }
}
