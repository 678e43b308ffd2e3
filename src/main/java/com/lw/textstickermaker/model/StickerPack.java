/*
 * Describes one sticker pack, its publisher links, its list of ImageBundle stickers and their
 * summed size, and carries it across Android Parcels. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, including the nested sticker list and the animated
 * flag packed as one byte, so both methods must change together. The public constructor leaves the
 * sticker list and size unset; setStickers fills both at once.
 */
package com.lw.textstickermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerPack implements Parcelable {
  public String identifier;
  public String name;
  public String publisher;
  public final String publisherEmail;
  public final String publisherWebsite;
  public final String privacyPolicyWebsite;
  public final String licenseAgreementWebsite;
  public String trayImageFile;
  /**
   * Null after the public constructor until setStickers runs, so getStickers returns null until
   * then.
   */
  private List<ImageBundle> stickers;
  /**
   * Sum of each ImageBundle.totalSize, recomputed only by setStickers; later edits to the bundles
   * or the list are not reflected. Example: bundles of 100 and 250 give 350.
   */
  private long totalSize;
  public String imageDataVersion;
  /**
   * Only the Parcel constructor assigns it; it travels as a single byte, 1 for true and 0 for
   * false.
   */
  private boolean animated;
  public String playStoreLink;

  protected StickerPack(Parcel in) {
    identifier = in.readString();
    name = in.readString();
    publisher = in.readString();
    trayImageFile = in.readString();
    publisherEmail = in.readString();
    publisherWebsite = in.readString();
    privacyPolicyWebsite = in.readString();
    licenseAgreementWebsite = in.readString();
    playStoreLink = in.readString();
    stickers = in.createTypedArrayList(ImageBundle.CREATOR);
    totalSize = in.readLong();
    imageDataVersion = in.readString();
    animated = in.readByte() != 0;
  }

  public StickerPack(String identifier, String name, String publisher, String trayImageFile,
      String publisherEmail, String publisherWebsite, String privacyPolicyWebsite,
      String licenseAgreementWebsite) {
    this.identifier = identifier;
    this.name = name;
    this.publisher = publisher;
    this.trayImageFile = trayImageFile;
    this.publisherEmail = publisherEmail;
    this.publisherWebsite = publisherWebsite;
    this.privacyPolicyWebsite = privacyPolicyWebsite;
    this.licenseAgreementWebsite = licenseAgreementWebsite;
  }

  public List<ImageBundle> getStickers() {
    return stickers;
  }

  public void setImageDataVersion(String imageDataVersion) {
    this.imageDataVersion = imageDataVersion;
  }

  /**
   * Resets totalSize before summing so a repeated call does not add onto the previous total; a
   * null list throws NullPointerException in the loop.
   */
  public void setStickers(List<ImageBundle> stickers) {
    this.stickers = stickers;
    totalSize = 0;
    for (ImageBundle imageBundle : stickers) {
      this.totalSize += imageBundle.totalSize;
    }
  }

  public void setPlayStoreLink(String playStoreLink) {
    this.playStoreLink = playStoreLink;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(identifier);
    dest.writeString(name);
    dest.writeString(publisher);
    dest.writeString(trayImageFile);
    dest.writeString(publisherEmail);
    dest.writeString(publisherWebsite);
    dest.writeString(privacyPolicyWebsite);
    dest.writeString(licenseAgreementWebsite);
    dest.writeString(playStoreLink);
    dest.writeTypedList(stickers);
    dest.writeLong(totalSize);
    dest.writeString(imageDataVersion);
    dest.writeByte((byte) (animated ? 1 : 0));
  }

  static class StickerPackCreator implements Creator<StickerPack> {
    @Override
    public StickerPack createFromParcel(Parcel in) {
      return new StickerPack(in);
    }

    @Override
    public StickerPack[] newArray(int size) {
      return new StickerPack[size];
    }
  }

  public static final Creator<StickerPack> CREATOR = new StickerPackCreator();

}
