/*
 * Checks that each Parcelable in the app writes and reads the same fields in the same order.
 * roundTrip writes a value into a fresh Parcel, rewinds it, rebuilds the value through its CREATOR
 * and asserts that reading consumed exactly the bytes written; the test then compares the copies
 * field by field, including nested parcelables.
 */
package com.norritec.inapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.act_lang.LangPrefData;
import com.norritec.act_preference.PreferenceData;
import com.norritec.act_server.ConnectionInfo;
import com.norritec.ftp.data.MyFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Job 20: each Parcelable reads back, through its CREATOR, what writeToParcel wrote. */
@RunWith(RobolectricTestRunner.class)
public class ParcelTest {

    static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator, Class<?> type) {
        // newArray must produce an array of the parcelable's own class.
        assertEquals(type, creator.newArray(2).getClass().getComponentType());
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Without the rewind, reading would start at the end of the written data.
        parcel.setDataPosition(0);
        T back = creator.createFromParcel(parcel);
        // A reader that skips or over-reads a field leaves the position short of, or past, the
        // data size, so this catches mismatches the field checks could miss.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return back;
    }

    @Test
    public void parcelablesReadBackWhatTheyWrote() {
        MyFile f = new MyFile();
        f.isDirectory = true; f.parentPath = "docs"; f.fileName = "a.txt"; f.lastModified = 123456789L; f.size = 42L; f.selected = true;
        MyFile f2 = roundTrip(f, MyFile.CREATOR, MyFile.class);
        assertTrue(f2.isDirectory && f2.selected);
        assertEquals("docs/a.txt/123456789/42", f2.parentPath + "/" + f2.fileName + "/" + f2.lastModified + "/" + f2.size);

        // visible, selected and hidden are left unset, so they read back false. The expected
        // string pairs each field in order: enabled true, count 7, expanded true, visible false,
        // checked true, selected false, locked true, hidden false, removed true.
        DemoData d = new DemoData();
        d.selectedIndex = 2; d.position = 3; d.title = "T"; d.subtitle = "S"; d.summary = "Su"; d.extra = "E"; d.description = "D";
        d.enabled = true; d.count = 7; d.expanded = true; d.checked = true; d.locked = true; d.tags = new String[]{"x", "y"}; d.removed = true;
        d.iapData = new IAPData("title", "pid", "thanks"); d.section = new SectionData();
        d.iapData.price = "$1"; d.iapData.purchased = true;
        DemoData d2 = roundTrip(d, DemoData.CREATOR, DemoData.class);
        assertEquals("2/3/T/S/Su/E/D/true/7/true/false/true/false/true/false/true", d2.selectedIndex + "/" + d2.position + "/" + d2.title + "/" + d2.subtitle + "/" + d2.summary + "/" + d2.extra + "/" + d2.description + "/" + d2.enabled + "/" + d2.count
                + "/" + d2.expanded + "/" + d2.visible + "/" + d2.checked + "/" + d2.selected + "/" + d2.locked + "/" + d2.hidden + "/" + d2.removed);
        assertArrayEquals(d.tags, d2.tags);
        // The nested section and IAP data must survive both inside DemoData and on their own.
        assertTrue(d2.section instanceof SectionData);
        roundTrip(d.section, SectionData.CREATOR, SectionData.class);
        IAPData i2 = roundTrip(d.iapData, IAPData.CREATOR, IAPData.class);
        for (IAPData i : new IAPData[]{d2.iapData, i2}) {
            // The constructor's third argument reads back as currency, and the price and purchased
            // flag set afterwards are carried along too.
            assertEquals("title/pid/thanks/$1/true", i.title + "/" + i.productId + "/" + i.currency + "/" + i.price + "/" + i.purchased);
        }

        PreferenceData p = new PreferenceData();
        // A nested LangPrefData inside PreferenceData must come back with its localeIndex of 5.
        p.localeIdx = 4; p.darkThemeIdx = 2; p.langPrefData = new LangPrefData(); p.langPrefData.localeIndex = 5;
        PreferenceData p2 = roundTrip(p, PreferenceData.CREATOR, PreferenceData.class);
        assertEquals("4/2/5", p2.localeIdx + "/" + p2.darkThemeIdx + "/" + p2.langPrefData.localeIndex);
        assertEquals(5, roundTrip(p.langPrefData, LangPrefData.CREATOR, LangPrefData.class).localeIndex);

        ConnectionInfo c = new ConnectionInfo();
        // A random UUID is compared through its string form, so the session id must read back
        // whole.
        c.startTime = 99L; c.clientHost = "localhost"; c.userName = "anonymous"; c.sessionId = UUID.randomUUID();
        // CREATOR is cast to a typed Creator so it fits roundTrip's generic signature.
        ConnectionInfo c2 = (ConnectionInfo) roundTrip(c, (Parcelable.Creator<ConnectionInfo>) ConnectionInfo.CREATOR, ConnectionInfo.class);
        assertEquals("99/localhost/anonymous/" + c.sessionId, c2.startTime + "/" + c2.clientHost + "/" + c2.userName + "/" + c2.sessionId);
    }
}
