/*
 * Holds one sticker's image file name, its emoji list and a byte total, and moves them across
 * Android Parcels: writeToParcel flattens the three fields and CREATOR rebuilds an instance
 * through the Parcel constructor.
 */
package com.lw.textstickermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImageBundle implements Parcelable {

  public String imageFileName;
  public List<String> emojis;
  /**
   * Stays 0 after the two-argument constructor until setTotalSize is called;
   * StickerPack.setStickers sums this field across its bundles.
   */
  public long totalSize;

  /**
   * Reads in the same order writeToParcel writes: imageFileName, emojis, totalSize. Changing one
   * order without the other misreads every later field.
   */
  protected ImageBundle(Parcel in) {
    imageFileName = in.readString();
    emojis = in.createStringArrayList();
    totalSize = in.readLong();
  }

  public ImageBundle(String imageFileName, List<String> emojis) {
    this.imageFileName = imageFileName;
    this.emojis = emojis;
  }

  public void setTotalSize(long totalSize) {
    this.totalSize = totalSize;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(imageFileName);
    dest.writeStringList(emojis);
    dest.writeLong(totalSize);
  }

  static class ImageBundleCreator implements Creator<ImageBundle> {
    @Override
    public ImageBundle createFromParcel(Parcel in) {
      return new ImageBundle(in);
    }

    @Override
    public ImageBundle[] newArray(int size) {
      return new ImageBundle[size];
    }
  }

  /**
   * Android looks this static field up by name to unparcel instances, for example when StickerPack
   * calls createTypedArrayList.
   */
  public static final Creator<ImageBundle> CREATOR = new ImageBundleCreator();

}
