/*
 * Keeps one shared view model whose store LiveData callers reach through getInstance. It is
 * created lazily, with double-checked locking on the volatile field, and onCleared drops it so
 * that the next call builds a fresh one.
 */
package app.ftp;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FtpServerViewModel extends ViewModel {

    public final MutableLiveData store = new MutableLiveData();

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
    public final void onCleared() {
        instance = null;
    }
}
