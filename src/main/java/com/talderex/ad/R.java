package com.talderex.ad;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int ad_fade_in_ = 2130771980;
    }

    public static final class attr {
        private attr() {
        }

        public static final int scalableType = 2130969266;
    }

    public static final class color {
        private color() {
        }

        public static final int _ad_footer_color_ = 2131099648;
        public static final int _ad_primary_text_color_ = 2131099649;
        public static final int _ad_second_text_color_ = 2131099650;
        public static final int _ad_skip_color_ = 2131099651;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int _ad_mark_height_ = 2131165193;
        public static final int _ad_mark_width_ = 2131165194;
        public static final int _ad_skip_button_height_ = 2131165195;
        public static final int _ad_skip_button_margin_bottom_ = 2131165196;
        public static final int _ad_skip_button_margin_right_ = 2131165197;
        public static final int _ad_skip_button_width_ = 2131165198;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int _ad_skip_background_pressed_ = 2131230726;
    }

    public static final class id {
        private id() {
        }

        public static final int center = 2131296581;
        public static final int centerBottom = 2131296582;
        public static final int centerBottomCrop = 2131296583;
        public static final int centerCrop = 2131296584;
        public static final int centerInside = 2131296585;

        public static final int _ad_image_ = 2131296267;
        public static final int _ad_video_ = 2131296268;
        public static final int centerTop = 2131296588;
        public static final int centerTopCrop = 2131296589;
        public static final int endInside = 2131296928;
        public static final int fitCenter = 2131297028;
        public static final int fitEnd = 2131297029;
        public static final int fitStart = 2131297030;
        public static final int fitXY = 2131297031;
        public static final int leftBottom = 2131297370;
        public static final int leftBottomCrop = 2131297371;
        public static final int leftCenter = 2131297372;
        public static final int leftCenterCrop = 2131297373;
        public static final int leftTop = 2131297374;
        public static final int leftTopCrop = 2131297375;
        public static final int none = 2131297573;
        public static final int rightBottom = 2131297998;
        public static final int rightBottomCrop = 2131297999;
        public static final int rightCenter = 2131298000;
        public static final int rightCenterCrop = 2131298001;
        public static final int rightTop = 2131298002;
        public static final int rightTopCrop = 2131298003;
        public static final int startInside = 2131298212;
    }

    public static final class layout {
        private layout() {
        }

        public static final int _ad_container_ = 2131492864;
    }

    public static final class string {
        private string() {
        }

        public static final int ad_douban_skip = 2131755078;
        public static final int ad_mark = 2131755094;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int scaleStyle_scalableType = 0;
        public static final int[] scaleStyle = {
                R.attr.scalableType
        };
    }
}
