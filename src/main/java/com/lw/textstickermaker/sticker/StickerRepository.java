/*
 * Supplies the drawable resource ids for each sticker category and a fixed array of font file
 * names. Every category getter empties the one static list resourceIds, refills it and returns
 * that same list object. A list obtained from one getter therefore changes in place when any
 * getter runs again, so a caller that needs two categories at once must copy the first one, for
 * example with new ArrayList<>(list). After any getter returns, the list holds exactly one
 * category, in the order its ids were added.
 */
package com.lw.textstickermaker.sticker;

import com.lw.textstickermaker.R;

import java.util.ArrayList;

public class StickerRepository {
    /**
     * Public and mutable: anything that adds to or clears it also changes the list the last getter
     * returned.
     */
    public static ArrayList<Integer> resourceIds = new ArrayList<>();

    /**
     * Returns 33 ids, b_1 to b_33 in order, so index i holds b_(i+1).
     */
    public static ArrayList<Integer> getBasicStickers() {
        // Emptying first keeps categories from mixing; the size check only skips clearing a list
        // that is already empty.
        if (resourceIds.size() > 0) {
            resourceIds.clear();
        }
        resourceIds.add(R.drawable.b_1);
        resourceIds.add(R.drawable.b_2);
        resourceIds.add(R.drawable.b_3);
        resourceIds.add(R.drawable.b_4);
        resourceIds.add(R.drawable.b_5);
        resourceIds.add(R.drawable.b_6);
        resourceIds.add(R.drawable.b_7);
        resourceIds.add(R.drawable.b_8);
        resourceIds.add(R.drawable.b_9);
        resourceIds.add(R.drawable.b_10);
        resourceIds.add(R.drawable.b_11);
        resourceIds.add(R.drawable.b_12);
        resourceIds.add(R.drawable.b_13);
        resourceIds.add(R.drawable.b_14);
        resourceIds.add(R.drawable.b_15);
        resourceIds.add(R.drawable.b_16);
        resourceIds.add(R.drawable.b_17);
        resourceIds.add(R.drawable.b_18);
        resourceIds.add(R.drawable.b_19);
        resourceIds.add(R.drawable.b_20);
        resourceIds.add(R.drawable.b_21);
        resourceIds.add(R.drawable.b_22);
        resourceIds.add(R.drawable.b_23);
        resourceIds.add(R.drawable.b_24);
        resourceIds.add(R.drawable.b_25);
        resourceIds.add(R.drawable.b_26);
        resourceIds.add(R.drawable.b_27);
        resourceIds.add(R.drawable.b_28);
        resourceIds.add(R.drawable.b_29);
        resourceIds.add(R.drawable.b_30);
        resourceIds.add(R.drawable.b_31);
        resourceIds.add(R.drawable.b_32);
        resourceIds.add(R.drawable.b_33);
        // The returned reference is resourceIds itself, not a copy, like in every getter here.
        return resourceIds;
    }

    /**
     * Returns 18 ids, love_1 to love_18 in order, so index i holds love_(i+1).
     */
    public static ArrayList<Integer> getLoveStickers() {
        if (resourceIds.size() > 0) {
            resourceIds.clear();
        }
        resourceIds.add(R.drawable.love_1);
        resourceIds.add(R.drawable.love_2);
        resourceIds.add(R.drawable.love_3);
        resourceIds.add(R.drawable.love_4);
        resourceIds.add(R.drawable.love_5);
        resourceIds.add(R.drawable.love_6);
        resourceIds.add(R.drawable.love_7);
        resourceIds.add(R.drawable.love_8);
        resourceIds.add(R.drawable.love_9);
        resourceIds.add(R.drawable.love_10);
        resourceIds.add(R.drawable.love_11);
        resourceIds.add(R.drawable.love_12);
        resourceIds.add(R.drawable.love_13);
        resourceIds.add(R.drawable.love_14);
        resourceIds.add(R.drawable.love_15);
        resourceIds.add(R.drawable.love_16);
        resourceIds.add(R.drawable.love_17);
        resourceIds.add(R.drawable.love_18);
        return resourceIds;
    }

    /**
     * Returns 12 ids, sport_1 to sport_12 in order, so index i holds sport_(i+1).
     */
    public static ArrayList<Integer> getSportStickers() {
        if (resourceIds.size() > 0) {
            resourceIds.clear();
        }
        resourceIds.add(R.drawable.sport_1);
        resourceIds.add(R.drawable.sport_2);
        resourceIds.add(R.drawable.sport_3);
        resourceIds.add(R.drawable.sport_4);
        resourceIds.add(R.drawable.sport_5);
        resourceIds.add(R.drawable.sport_6);
        resourceIds.add(R.drawable.sport_7);
        resourceIds.add(R.drawable.sport_8);
        resourceIds.add(R.drawable.sport_9);
        resourceIds.add(R.drawable.sport_10);
        resourceIds.add(R.drawable.sport_11);
        resourceIds.add(R.drawable.sport_12);
        return resourceIds;
    }

    /**
     * Returns 30 ids, emoji_1 to emoji_30, in order.
     */
    public static ArrayList<Integer> getEmojiStickers() {
        if (resourceIds.size() > 0) {
            resourceIds.clear();
        }
        resourceIds.add(R.drawable.emoji_1);
        resourceIds.add(R.drawable.emoji_2);
        resourceIds.add(R.drawable.emoji_3);
        resourceIds.add(R.drawable.emoji_4);
        resourceIds.add(R.drawable.emoji_5);
        resourceIds.add(R.drawable.emoji_6);
        resourceIds.add(R.drawable.emoji_7);
        resourceIds.add(R.drawable.emoji_8);
        resourceIds.add(R.drawable.emoji_9);
        resourceIds.add(R.drawable.emoji_10);
        resourceIds.add(R.drawable.emoji_11);
        resourceIds.add(R.drawable.emoji_12);
        resourceIds.add(R.drawable.emoji_13);
        resourceIds.add(R.drawable.emoji_14);
        resourceIds.add(R.drawable.emoji_15);
        resourceIds.add(R.drawable.emoji_16);
        resourceIds.add(R.drawable.emoji_17);
        resourceIds.add(R.drawable.emoji_18);
        resourceIds.add(R.drawable.emoji_19);
        resourceIds.add(R.drawable.emoji_20);
        resourceIds.add(R.drawable.emoji_21);
        resourceIds.add(R.drawable.emoji_22);
        resourceIds.add(R.drawable.emoji_23);
        resourceIds.add(R.drawable.emoji_24);
        resourceIds.add(R.drawable.emoji_25);
        resourceIds.add(R.drawable.emoji_26);
        resourceIds.add(R.drawable.emoji_27);
        resourceIds.add(R.drawable.emoji_28);
        resourceIds.add(R.drawable.emoji_29);
        resourceIds.add(R.drawable.emoji_30);
        return resourceIds;
    }

    /**
     * Returns 27 ids: text_1 to text_21, then text_23 to text_28. There is no text_22 entry, so
     * from index 21 on, index i holds text_(i+2); for example index 21 is text_23.
     */
    public static ArrayList<Integer> getTextStickers() {
        if (resourceIds.size() > 0) {
            resourceIds.clear();
        }
        resourceIds.add(R.drawable.text_1);
        resourceIds.add(R.drawable.text_2);
        resourceIds.add(R.drawable.text_3);
        resourceIds.add(R.drawable.text_4);
        resourceIds.add(R.drawable.text_5);
        resourceIds.add(R.drawable.text_6);
        resourceIds.add(R.drawable.text_7);
        resourceIds.add(R.drawable.text_8);
        resourceIds.add(R.drawable.text_9);
        resourceIds.add(R.drawable.text_10);
        resourceIds.add(R.drawable.text_11);
        resourceIds.add(R.drawable.text_12);
        resourceIds.add(R.drawable.text_13);
        resourceIds.add(R.drawable.text_14);
        resourceIds.add(R.drawable.text_15);
        resourceIds.add(R.drawable.text_16);
        resourceIds.add(R.drawable.text_17);
        resourceIds.add(R.drawable.text_18);
        resourceIds.add(R.drawable.text_19);
        resourceIds.add(R.drawable.text_20);
        resourceIds.add(R.drawable.text_21);
        resourceIds.add(R.drawable.text_23);
        resourceIds.add(R.drawable.text_24);
        resourceIds.add(R.drawable.text_25);
        resourceIds.add(R.drawable.text_26);
        resourceIds.add(R.drawable.text_27);
        resourceIds.add(R.drawable.text_28);
        return resourceIds;
    }

    /**
     * Returns 29 ids: other_1 to other_15, then other_17 to other_30. There is no other_16 entry,
     * so from index 15 on, index i holds other_(i+2); for example index 15 is other_17.
     */
    public static ArrayList<Integer> getOtherStickers() {
        if (resourceIds.size() > 0) {
            resourceIds.clear();
        }
        resourceIds.add(R.drawable.other_1);
        resourceIds.add(R.drawable.other_2);
        resourceIds.add(R.drawable.other_3);
        resourceIds.add(R.drawable.other_4);
        resourceIds.add(R.drawable.other_5);
        resourceIds.add(R.drawable.other_6);
        resourceIds.add(R.drawable.other_7);
        resourceIds.add(R.drawable.other_8);
        resourceIds.add(R.drawable.other_9);
        resourceIds.add(R.drawable.other_10);
        resourceIds.add(R.drawable.other_11);
        resourceIds.add(R.drawable.other_12);
        resourceIds.add(R.drawable.other_13);
        resourceIds.add(R.drawable.other_14);
        resourceIds.add(R.drawable.other_15);
        resourceIds.add(R.drawable.other_17);
        resourceIds.add(R.drawable.other_18);
        resourceIds.add(R.drawable.other_19);
        resourceIds.add(R.drawable.other_20);
        resourceIds.add(R.drawable.other_21);
        resourceIds.add(R.drawable.other_22);
        resourceIds.add(R.drawable.other_23);
        resourceIds.add(R.drawable.other_24);
        resourceIds.add(R.drawable.other_25);
        resourceIds.add(R.drawable.other_26);
        resourceIds.add(R.drawable.other_27);
        resourceIds.add(R.drawable.other_28);
        resourceIds.add(R.drawable.other_29);
        resourceIds.add(R.drawable.other_30);
        return resourceIds;
    }

    /**
     * Returns 27 ids, starting with back_0. Numbers 1, 9, 15, 19, 22 and 24 are absent, so the
     * list index and the drawable number differ from index 1 on; index 1 is back_2 and the last
     * index, 26, is back_32.
     */
    public static ArrayList<Integer> getBackgroundStickers() {
        if (resourceIds.size() > 0) {
            resourceIds.clear();
        }
        resourceIds.add(R.drawable.back_0);
        resourceIds.add(R.drawable.back_2);
        resourceIds.add(R.drawable.back_3);
        resourceIds.add(R.drawable.back_4);
        resourceIds.add(R.drawable.back_5);
        resourceIds.add(R.drawable.back_6);
        resourceIds.add(R.drawable.back_7);
        resourceIds.add(R.drawable.back_8);
        resourceIds.add(R.drawable.back_10);
        resourceIds.add(R.drawable.back_11);
        resourceIds.add(R.drawable.back_12);
        resourceIds.add(R.drawable.back_13);
        resourceIds.add(R.drawable.back_14);
        resourceIds.add(R.drawable.back_16);
        resourceIds.add(R.drawable.back_17);
        resourceIds.add(R.drawable.back_18);
        resourceIds.add(R.drawable.back_20);
        resourceIds.add(R.drawable.back_21);
        resourceIds.add(R.drawable.back_23);
        resourceIds.add(R.drawable.back_25);
        resourceIds.add(R.drawable.back_26);
        resourceIds.add(R.drawable.back_27);
        resourceIds.add(R.drawable.back_28);
        resourceIds.add(R.drawable.back_29);
        resourceIds.add(R.drawable.back_30);
        resourceIds.add(R.drawable.back_31);
        resourceIds.add(R.drawable.back_32);
        return resourceIds;
    }


    /**
     * 21 file names in a non-numeric order. Indexes 0 and 1 hold font1.ttf and font2.ttf, index 2
     * holds font21.ttf, and indexes 3 to 20 hold font3.ttf to font20.ttf, so from index 3 on,
     * index i holds font(i).ttf.
     */
    public static String[] fontFiles = {"font1.ttf", "font2.ttf", "font21.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.ttf",
        "font7.ttf", "font8.ttf", "font9.ttf", "font10.ttf", "font11.ttf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.ttf",
        "font16.ttf", "font17.ttf", "font18.ttf", "font19.ttf","font20.ttf"};
}
