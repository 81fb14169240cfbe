package app.auth.parcel;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.internal.zat;

import util.FileUtils;

/**
 * Parcelable creator for two classes, chosen by type: 0 builds the options extension, any other
 * value builds zat.
 */
public final class ParcelCreator implements Parcelable.Creator {

    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                // validateHeader returns the absolute end offset of this object's data, and
                // reading stops there.
                int end = FileUtils.validateHeader(parcel);
                int version = 0;
                int extensionType = 0;
                Bundle bundle = null;
                // Fields may come in any order or be missing; missing ones keep the defaults set
                // above.
                while (parcel.dataPosition() < end) {
                    int readInt = parcel.readInt();
                    // the field id is held in the low 16 bits of the header
                    switch ((char) readInt) {
                        case 1:
                            version = FileUtils.readInt(parcel, readInt);
                            break;
                        case 2:
                            extensionType = FileUtils.readInt(parcel, readInt);
                            break;
                        case 3:
                            bundle = FileUtils.createBundle(parcel, readInt);
                            break;
                        default:
                            // Unknown field ids are skipped by their length, so parcels with extra
                            // fields still read.
                            FileUtils.skipField(parcel, readInt);
                            break;
                    }
                }
                // Fails if reading went past the declared end, which would mean a broken parcel.
                FileUtils.ensureAtEnd(parcel, end);
                return new GoogleSignInOptionsExtensionParcelable(version, extensionType, bundle);
            default:
                int dataEnd = FileUtils.validateHeader(parcel);
                int versionCode = 0;
                Account account = null;
                int code = 0;
                GoogleSignInAccount googleSignInAccount = null;
                // Same layout as case 0: fields 1 to 4 map to version, account, code and sign-in
                // account.
                while (parcel.dataPosition() < dataEnd) {
                    int readInt = parcel.readInt();
                    switch ((char) readInt) {
                        case 1:
                            versionCode = FileUtils.readInt(parcel, readInt);
                            break;
                        case 2:
                            account = (Account) FileUtils.createParcelable(parcel, readInt, Account.CREATOR);
                            break;
                        case 3:
                            code = FileUtils.readInt(parcel, readInt);
                            break;
                        case 4:
                            googleSignInAccount = (GoogleSignInAccount) FileUtils.createParcelable(parcel, readInt, GoogleSignInAccount.CREATOR);
                            break;
                        default:
                            FileUtils.skipField(parcel, readInt);
                            break;
                    }
                }
                FileUtils.ensureAtEnd(parcel, dataEnd);
                return new zat(versionCode, account, code, googleSignInAccount);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        // The array type must match what createFromParcel returns for the same type value.
        switch (this.type) {
            case 0:
                return new GoogleSignInOptionsExtensionParcelable[size];
            default:
                return new zat[size];
        }
    }
}
