package melonstub;

import android.app.Activity;
import android.app.Dialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host stand-in (robolectric.properties): Activity.removeDialog dismisses the managed dialog, as the
 * device does; Robolectric's own shadow only forgets it, so a dialog the app removes stayed on screen.
 */
@Implements(Activity.class)
public class ManagedDialogHost extends ShadowActivity {

    @Implementation
    @Override
    protected void removeDialog(int id) {
        Dialog dialog = getDialogById(id);
        if (dialog != null) dialog.dismiss();
        super.removeDialog(id);
    }
}
