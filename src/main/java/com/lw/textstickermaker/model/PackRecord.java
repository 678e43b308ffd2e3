/*
 * Plain holder for one row of the packs table: PackDatabase.getAllPacks fills each field through
 * the setters, and stickerCount comes from counting the pack's sticker rows rather than from a
 * stored column.
 */
package com.lw.textstickermaker.model;

public class PackRecord {
    public long id;
    public String identifier;
    public String name;
    public String trayImage;
    public int stickerCount;
    /**
     * True only when the stored published column equals 1.
     */
    public boolean published;

    public long getId() {
        return id;
    }

    public void setStickerCount(int stickerCount) {
        this.stickerCount = stickerCount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setTrayImage(String trayImage) {
        this.trayImage = trayImage;
    }

    public String getTrayImage() {
        return trayImage;
    }
}
