/*
 * Rebuilds the app's parcelable objects from a Parcel. The type code chosen at construction
 * decides which class is created and which array type newArray returns. Each case reads fields in
 * a fixed sequence, so any change to the matching write order must be mirrored here. Any code
 * other than 1, 21, 22, 23 or 25 falls through to ConnectionInfo, so code 24 and unknown codes
 * read the same bytes.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.act_lang.LangPrefData;
import com.norritec.act_preference.PreferenceData;
import com.norritec.act_server.ConnectionInfo;
import com.norritec.ftp.data.MyFile;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
import com.norritec.inapp.SectionData;

import java.util.UUID;

/**
 * Reads the app's parcelables back in the order their writeToParcel wrote them: 1 MyFile,
 * 21 DemoData, 22 IAPData, 23 PreferenceData, 24 ConnectionInfo, 25 SectionData (no fields).
 */
public final class ParcelCreator implements Parcelable.Creator {
    /**
     * Fixed for the life of the creator; both methods switch on it.
     */
    public final int type;

    public ParcelCreator(int type) {
        this.type = type;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (type) {
            case 1: {
                MyFile f = new MyFile();
                // Booleans travel as ints: exactly 1 reads as true, and any other value reads as
                // false.
                f.isDirectory = in.readInt() == 1;
                f.parentPath = in.readString();
                f.fileName = in.readString();
                f.lastModified = in.readLong();
                f.size = in.readLong();
                f.selected = in.readInt() == 1;
                return f;
            }
            case 21: {
                DemoData d = new DemoData(0);
                d.selectedIndex = in.readInt();
                d.position = in.readInt();
                d.title = in.readString();
                d.subtitle = in.readString();
                d.summary = in.readString();
                d.extra = in.readString();
                d.description = in.readString();
                d.enabled = in.readInt() == 1;
                d.count = in.readInt();
                // Nested parcelables are read with their own class's loader so the framework can
                // find and create them.
                d.section = in.readParcelable(SectionData.class.getClassLoader());
                d.iapData = in.readParcelable(IAPData.class.getClassLoader());
                d.expanded = in.readInt() == 1;
                d.visible = in.readInt() == 1;
                d.checked = in.readInt() == 1;
                d.selected = in.readInt() == 1;
                d.locked = in.readInt() == 1;
                // createStringArray reads a length-prefixed array and gives null when a negative
                // length was written.
                d.tags = in.createStringArray();
                d.hidden = in.readInt() == 1;
                d.removed = in.readInt() == 1;
                return d;
            }
            case 22: {
                IAPData i = new IAPData();
                i.title = in.readString();
                i.productId = in.readString();
                i.currency = in.readString();
                i.purchased = in.readInt() == 1;
                i.price = in.readString();
                return i;
            }
            case 23: {
                PreferenceData p = new PreferenceData();
                p.localeIdx = in.readInt();
                p.langPrefData = in.readParcelable(LangPrefData.class.getClassLoader());
                p.darkThemeIdx = in.readInt();
                return p;
            }
            case 25:
                // SectionData has no fields, so nothing is consumed from the parcel.
                return new SectionData();
            default: {
                ConnectionInfo c = new ConnectionInfo();
                c.startTime = in.readLong();
                c.clientHost = in.readString();
                c.userName = in.readString();
                // Java evaluates arguments left to right, so the first long becomes the most
                // significant bits and the second becomes the least significant bits.
                c.sessionId = new UUID(in.readLong(), in.readLong());
                return c;
            }
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (type) {
            case 1:
                // newArray must return the same element class as createFromParcel does for the
                // same code.
                return new MyFile[size];
            case 21:
                return new DemoData[size];
            case 22:
                return new IAPData[size];
            case 23:
                return new PreferenceData[size];
            case 25:
                return new SectionData[size];
            default:
                return new ConnectionInfo[size];
        }
    }
}
