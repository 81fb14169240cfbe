/*
 * Holds one FTP connection's start time, client host, user name and session id, and writes them
 * into a Parcel.
 */
package com.norritec.act_server;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import parcel.ParcelCreator;

import java.util.UUID;

public class ConnectionInfo implements Parcelable {
    public long startTime;
    public String clientHost;
    public String userName;
    public UUID sessionId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeString(this.clientHost);
        dest.writeString(this.userName);
        // The UUID is written as two longs, most significant first. A null sessionId throws a
        // NullPointerException here.
        dest.writeLong(this.sessionId.getMostSignificantBits());
        dest.writeLong(this.sessionId.getLeastSignificantBits());
    }

    public static final Creator CREATOR = new ParcelCreator(24);
}
