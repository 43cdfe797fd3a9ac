/*
 * Gathers drawable resource ids for the filter screen as static constants, fixed at compile time
 * from the generated R class. Callers read the single background id and the thumbnail array
 * directly, and nothing here loads or computes anything. Changing a filter's artwork means
 * changing its drawable, and adding a filter means adding both its drawable and an entry in the
 * array.
 */
package belnevo.prizmaphotoeditor.cartoonphotoeditor.utils;

import belnevo.prizmaphotoeditor.cartoonphotoeditor.R;

/**
 * Drawables of the filter screen: the background behind the image, and one thumbnail per entry of
 * PrizmaActivity.filterNames, in the same order.
 */
public class AppConstants {
    /**
     * A resource id, not a bitmap, so whoever uses it still has to load the drawable.
     */
    public static final int blurBackground = R.drawable.blur_background;

    /**
     * Ninety entries in ascending order, so position p holds filter_(p+1): position 0 is filter_1
     * and position 89 is filter_90. Anything indexed in parallel with this array must keep the
     * same length and order, or a position would show one filter's thumbnail for another.
     */
    public static final int[] filterImages = {
            R.drawable.filter_1, R.drawable.filter_2, R.drawable.filter_3, R.drawable.filter_4, R.drawable.filter_5, R.drawable.filter_6,
            R.drawable.filter_7, R.drawable.filter_8, R.drawable.filter_9, R.drawable.filter_10, R.drawable.filter_11, R.drawable.filter_12,
            R.drawable.filter_13, R.drawable.filter_14, R.drawable.filter_15, R.drawable.filter_16, R.drawable.filter_17, R.drawable.filter_18,
            R.drawable.filter_19, R.drawable.filter_20, R.drawable.filter_21, R.drawable.filter_22, R.drawable.filter_23, R.drawable.filter_24,
            R.drawable.filter_25, R.drawable.filter_26, R.drawable.filter_27, R.drawable.filter_28, R.drawable.filter_29, R.drawable.filter_30,
            R.drawable.filter_31, R.drawable.filter_32, R.drawable.filter_33, R.drawable.filter_34, R.drawable.filter_35, R.drawable.filter_36,
            R.drawable.filter_37, R.drawable.filter_38, R.drawable.filter_39, R.drawable.filter_40, R.drawable.filter_41, R.drawable.filter_42,
            R.drawable.filter_43, R.drawable.filter_44, R.drawable.filter_45, R.drawable.filter_46, R.drawable.filter_47, R.drawable.filter_48,
            R.drawable.filter_49, R.drawable.filter_50, R.drawable.filter_51, R.drawable.filter_52, R.drawable.filter_53, R.drawable.filter_54,
            R.drawable.filter_55, R.drawable.filter_56, R.drawable.filter_57, R.drawable.filter_58, R.drawable.filter_59, R.drawable.filter_60,
            R.drawable.filter_61, R.drawable.filter_62, R.drawable.filter_63, R.drawable.filter_64, R.drawable.filter_65, R.drawable.filter_66,
            R.drawable.filter_67, R.drawable.filter_68, R.drawable.filter_69, R.drawable.filter_70, R.drawable.filter_71, R.drawable.filter_72,
            R.drawable.filter_73, R.drawable.filter_74, R.drawable.filter_75, R.drawable.filter_76, R.drawable.filter_77, R.drawable.filter_78,
            R.drawable.filter_79, R.drawable.filter_80, R.drawable.filter_81, R.drawable.filter_82, R.drawable.filter_83, R.drawable.filter_84,
            R.drawable.filter_85, R.drawable.filter_86, R.drawable.filter_87, R.drawable.filter_88, R.drawable.filter_89, R.drawable.filter_90
    };
}
