package com.beiing.roundimageview;

public final class R {
    public static final class attr {
        public static final int riv_borderColor = 2130771992;
        public static final int riv_borderWidth = 2130771991;
        public static final int riv_leftBottomRadius = 2130772299;
        public static final int riv_leftTopRadius = 2130772296;
        public static final int riv_rightBottomRadius = 2130772298;
        public static final int riv_rightTopRadius = 2130772297;
    }
    public static final class string {
        public static final int app_name = 2131361854;
    }
    public static final class styleable {
        public static final int[] AbsRoundImageView = {2130771991, 2130771992};
        public static final int AbsRoundImageView_riv_borderColor = 1;
        public static final int AbsRoundImageView_riv_borderWidth = 0;
        public static final int[] RoundImageView = {2130772296, 2130772297, 2130772298, 2130772299};
        public static final int RoundImageView_riv_leftBottomRadius = 3;
        public static final int RoundImageView_riv_leftTopRadius = 0;
        public static final int RoundImageView_riv_rightBottomRadius = 2;
        public static final int RoundImageView_riv_rightTopRadius = 1;
    }
}
