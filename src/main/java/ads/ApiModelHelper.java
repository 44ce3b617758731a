/*
 * Static one-line wrappers over Android and AndroidX APIs: two constructors, three casts from
 * Object to callback types, a dispatcher getter for a ComponentDialog, and a Configuration field
 * write. Each does nothing beyond the call it wraps.
 */
package ads;

import android.app.NotificationChannel;
import android.content.Context;
import android.content.res.Configuration;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.view.WindowInsetsAnimationControlListener;
import android.view.autofill.AutofillManager.AutofillCallback;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentDialog;

public final class ApiModelHelper {
  public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
    return new NotificationChannel(id, name, importance);
  }

  public static MediaSession createMediaSession(Context context, String tag, Bundle sessionInfo) {
    return new MediaSession(context, tag, sessionInfo);
  }

  /**
   * The cast throws ClassCastException when obj does not implement the interface; null passes
   * through unchanged.
   */
  public static WindowInsetsAnimationControlListener asWindowInsetsAnimationControlListener(
    Object obj) {
    return (WindowInsetsAnimationControlListener) obj;
  }

  public static AutofillCallback asAutofillCallback(
    Object obj) {
    return (AutofillCallback) obj;
  }

  public static OnBackInvokedCallback asOnBackInvokedCallback(Object obj) {
    return (OnBackInvokedCallback) obj;
  }

  public static OnBackInvokedDispatcher getOnBackInvokedDispatcher(
    ComponentDialog componentDialog) {
    return componentDialog.getOnBackInvokedDispatcher();
  }

  /**
   * Writes the field directly on the given Configuration, changing that object for every holder of
   * it.
   */
  public static void setColorMode(Configuration configuration, int colorMode) {
    configuration.colorMode = colorMode;
  }
}
