package com.lw.textstickermaker.sticker;

/**
 * Data holder for a text sticker entry: its TextStickerView, text, colour and font index. color
 * and fontIndex have setters only.
 */
public class StickerInfo {
    TextStickerView textView;
    String text;
    int color;
    int fontIndex;

    public String getText() {
        return text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextView(TextStickerView textView) {
        this.textView = textView;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextStickerView getTextView() {
        return textView;
    }

    public void setFontIndex(int fontIndex) {
        this.fontIndex = fontIndex;
    }


}
