/*
 * Holds one media-store image, with its file path, display name, size in bytes and store id, and
 * can be passed between screens as a Parcelable.
 */
package com.prireren.xhxappshop.view.mediapicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一个媒体文件（图片），选择结果以它的列表返回
 */
public class Media implements Parcelable {

    public String path;// 文件路径
    public String name;// 文件名
    public long size;// 文件大小（字节）
    public long id;// 媒体库中的id

    public Media(String path, String name, long size, long id) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.id = id;
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Changing one order without the
     * other scrambles the values.
     */
    protected Media(Parcel in) {
        path = in.readString();
        name = in.readString();
        size = in.readLong();
        id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Intent.getParcelableArrayListExtra uses this to rebuild Media lists, for example the
     * picker's preselected items.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
