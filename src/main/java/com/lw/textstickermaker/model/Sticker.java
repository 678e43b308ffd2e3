/*
 * Plain holder for one sticker row; PackDatabase.getStickersForPack fills it, taking
 * packIdentifier from its caller rather than from the row, and ContentsStore.addPack reads only
 * imageFile.
 */
package com.lw.textstickermaker.model;

public class Sticker {
    public long id;
    public String packIdentifier;
    public String imageFile;
    /**
     * Kept as the single stored string, unlike ImageBundle's list of emojis.
     */
    public String emojis;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPackIdentifier(String packIdentifier) {
        this.packIdentifier = packIdentifier;
    }

    public String getPackIdentifier() {
        return packIdentifier;
    }

    public void setImageFile(String imageFile) {
        this.imageFile = imageFile;
    }

    public String getImageFile() {
        return imageFile;
    }

    public void setEmojis(String emojis) {
        this.emojis = emojis;
    }
}
