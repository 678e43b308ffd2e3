package com.lw.textstickermaker.sticker;

/**
 * Data holder for a sticker entry. The category is a TextStickerView instance, and type and
 * position have setters only.
 */
public class StickerInfo {
    TextStickerView category;
    String name;
    int type;
    int position;

    public String getName() {
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategory(TextStickerView category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TextStickerView getCategory() {
        return category;
    }

    public void setPosition(int position) {
        this.position = position;
    }


}
