package com.norritec.ftp.data;

import parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

/*MyFile

Holds information about a file.
 */
public class MyFile implements Parcelable
{
    public boolean isDirectory;
    public String parentPath;
    public String fileName;
    public long lastModified;
    public boolean selected;
    public long size;


    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        // The fields are written in a fixed order: isDirectory, parentPath, fileName, lastModified, size,
        // selected. A reader must take them back in exactly this order. Parcel has no boolean slot
        // here, so each flag goes out as an int, 1 for true and 0 for false.
        int isd = isDirectory ? 1 : 0;
        int isSelected = selected ? 1 : 0;

        parcel.writeInt(isd);
        parcel.writeString(parentPath);
        parcel.writeString(fileName);
        parcel.writeLong(lastModified);
        parcel.writeLong(size);
        parcel.writeInt(isSelected);
    }

    public static final Parcelable.Creator<MyFile> CREATOR = new ParcelCreator(1);
}
