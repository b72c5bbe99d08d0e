/*
 * Holds one food record that Android can pass between components as a Parcelable. writeToParcel
 * writes the twenty fields in a fixed order, and the Parcel constructor reads them back in that
 * same order. Strings, the two float prices and the IsHot int each use the matching read and write
 * call.
 */
package app.pelvivex.http.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Food implements Parcelable {
    public String CPYQ_ID;
    public String FD_DanWei;
    public String FD_ID;
    public String FD_MaiCount;
    public String FD_MaiSongGuoDiXiao;
    public String FD_MaiSongKeLeiJia;
    public String FD_Name;
    public String FD_PicUID = "";
    public float FD_Price = 0;
    public String FD_SongCount;
    public float FD_VipPrice = 0;
    public String FT_CunJiuFlag;            // 存酒标识
    public String FT_CunJiuTianShu_KaiPing; // 存酒天数_开瓶
    public String FT_Flag;                  // 核销标识
    public String FT_ID;
    public int IsHot = 0;
    public String RowVer;
    public String SoldOut = "";
    public String TypeFlag = "";
    public String BuyFree = "";

    /**
     * Keeps the field defaults, so FD_PicUID, SoldOut, TypeFlag and BuyFree start empty and
     * FD_Price, FD_VipPrice and IsHot start at zero.
     */
    public Food() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field in one place without the other shifts every later value.
     */
    protected Food(Parcel in) {
        CPYQ_ID = in.readString();
        FD_DanWei = in.readString();
        FD_ID = in.readString();
        FD_MaiCount = in.readString();
        FD_MaiSongGuoDiXiao = in.readString();
        FD_MaiSongKeLeiJia = in.readString();
        FD_Name = in.readString();
        FD_PicUID = in.readString();
        // Prices use readFloat to match writeFloat; reading them any other way would misalign
        // every field read after them.
        FD_Price = in.readFloat();
        FD_SongCount = in.readString();
        FD_VipPrice = in.readFloat();
        FT_CunJiuFlag = in.readString();
        FT_CunJiuTianShu_KaiPing = in.readString();
        FT_Flag = in.readString();
        FT_ID = in.readString();
        IsHot = in.readInt();
        RowVer = in.readString();
        SoldOut = in.readString();
        TypeFlag = in.readString();
        BuyFree = in.readString();
    }

    /**
     * Lets the framework rebuild Food objects, and arrays of them, from a Parcel.
     */
    public static final Creator<Food> CREATOR = new Creator<Food>() {
        @Override
        public Food createFromParcel(Parcel in) {
            return new Food(in);
        }

        @Override
        public Food[] newArray(int size) {
            return new Food[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(CPYQ_ID);
        parcel.writeString(FD_DanWei);
        parcel.writeString(FD_ID);
        parcel.writeString(FD_MaiCount);
        parcel.writeString(FD_MaiSongGuoDiXiao);
        parcel.writeString(FD_MaiSongKeLeiJia);
        parcel.writeString(FD_Name);
        parcel.writeString(FD_PicUID);
        parcel.writeFloat(FD_Price);
        parcel.writeString(FD_SongCount);
        parcel.writeFloat(FD_VipPrice);
        parcel.writeString(FT_CunJiuFlag);
        parcel.writeString(FT_CunJiuTianShu_KaiPing);
        parcel.writeString(FT_Flag);
        parcel.writeString(FT_ID);
        parcel.writeInt(IsHot);
        parcel.writeString(RowVer);
        parcel.writeString(SoldOut);
        parcel.writeString(TypeFlag);
        parcel.writeString(BuyFree);
    }
}
