package app.ftp;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.m0_2;

/**
 * Process-wide single instance, created lazily with double-checked locking on a volatile field.
 */
public class FtpServerViewModel extends m0_2 {

    public final a0_2 store = new a0_2();

    public static volatile FtpServerViewModel instance;

    private FtpServerViewModel() {}

    public static FtpServerViewModel getInstance() {
        if (instance == null) {
            synchronized (FtpServerViewModel.class) {
                if (instance == null) {
                    instance = new FtpServerViewModel();
                }
            }
        }
        return instance;
    }

    @Override
    public final void b() {
        // Dropping the instance lets the next getInstance call build a new one.
        instance = null;
    }
}
