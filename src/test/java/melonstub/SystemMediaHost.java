package melonstub;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.OnScanCompletedListener;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The host side of the device's MediaStore stand-in (stubs: DeviceMediaStore). install() registers
 * it under the authority "media" for the start and the tests. As a shadow of MediaScannerConnection
 * (robolectric.properties), it lets scanFile run the framework's own code, which asks the "media"
 * provider to scan each file and reports the row, where Robolectric's own shadow only records the
 * paths.
 */
@Implements(MediaScannerConnection.class)
public class SystemMediaHost {

    public static DeviceMediaStore install() {
        return Robolectric.setupContentProvider(DeviceMediaStore.class, DeviceMediaStore.AUTHORITY);
    }

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, OnScanCompletedListener callback) {
        reflector(Framework.class).scanFile(context, paths, mimeTypes, callback);
    }

    @ForType(MediaScannerConnection.class)
    interface Framework {
        @Static
        @Direct
        void scanFile(Context context, String[] paths, String[] mimeTypes, OnScanCompletedListener callback);
    }
}
