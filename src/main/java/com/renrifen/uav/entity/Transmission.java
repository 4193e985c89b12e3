/*
 * Carries file-transfer data between Android components as a Parcelable. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. speed is not part of the parcel.
 */
package com.renrifen.uav.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据传输对象
 */
public class Transmission implements Parcelable{
    public Transmission(){

    }

    public String fileName; //文件名
    public long fileLength; //文件总长度
    public int transmissionType; //传输类型
    public String content; //传输的数据
    public long transLength; //当前传送的长度
    public long speed; //传送速度（不序列化）
    public long fileFlag; //文件标识

    /**
     * The reads must stay in the same order and use the same types as writeToParcel. Any mismatch
     * shifts every later field.
     */
    public Transmission(Parcel in) {
        fileName = in.readString();
        fileLength = in.readLong();
        transmissionType = in.readInt();
        content = in.readString();
        transLength = in.readLong();
        fileFlag = in.readLong();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Transmission> CREATOR = new Creator<Transmission>() {
        @Override
        public Transmission createFromParcel(Parcel in) {
            return new Transmission(in);
        }

        @Override
        public Transmission[] newArray(int size) {
            return new Transmission[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * speed is skipped here, so a copy rebuilt from the parcel has speed 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeLong(fileLength);
        dest.writeInt(transmissionType);
        dest.writeString(content);
        dest.writeLong(transLength);
        dest.writeLong(fileFlag);
    }
}
