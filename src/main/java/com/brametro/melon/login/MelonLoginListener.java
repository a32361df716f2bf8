/*
 * Callbacks for MelOnLoginManager login results, with a null error on success, and for logouts.
 */
package com.brametro.melon.login;

import com.brametro.melon.protocol.MelonException;

public interface MelonLoginListener {
  public void onMelonLoggedIn(MelonException error);

  public void onMelonLoggedOut();
}
