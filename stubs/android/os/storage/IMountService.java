// Stand-in for the mount-service interface of older Android releases (a hidden platform API that Android 15 no longer has): it answers from Environment.
package android.os.storage;

import android.os.Environment;
import android.os.IBinder;

import java.io.File;

public interface IMountService {

    /** The state of the volume that holds mountPoint, e.g. {@link Environment#MEDIA_MOUNTED}. */
    String getVolumeState(String mountPoint);

    abstract class Stub {

        public static IMountService asInterface(IBinder obj) {
            return new IMountService() {
                @Override
                public String getVolumeState(String mountPoint) {
                    return Environment.getExternalStorageState(new File(mountPoint));
                }
            };
        }
    }
}
