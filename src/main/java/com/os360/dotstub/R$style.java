/*
 * Maps style and theme names to integer identifiers used wherever a style or theme resource id is
 * expected. Values do not follow field order: Theme_Translucent, 2131427464, is lower than
 * FullscreenActionBarStyle, 2131427524.
 */
package com.os360.dotstub;

public final class R$style {
    public static final int FullscreenActionBarStyle = 2131427524;
    public static final int RecommendationOperatorDialogStyle = 2131427541;
    public static final int Theme_Translucent = 2131427464;
    public static final int Transparent = 2131427465;
    public static final int roomRatingBar = 2131427466;
    public static final int title_back_img_style = 2131427810;
}
