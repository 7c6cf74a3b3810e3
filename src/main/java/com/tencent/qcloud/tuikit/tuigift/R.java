package com.tencent.qcloud.tuikit.tuigift;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int animLength = 0x7f04002d;
        public static final int animLengthRand = 0x7f04002e;
        /**
         * 整个动画持续的时间。
         */
        public static final int anim_duration = 0x7f04002f;
        public static final int bezierFactor = 0x7f040075;
        /**
         * 背景遮罩颜色
         */
        public static final int cover_color = 0x7f040133;
        /**
         * 心图片高度。
         */
        public static final int heart_height = 0x7f0401bf;
        /**
         * 心图片宽度。
         */
        public static final int heart_width = 0x7f0401c0;
        public static final int initX = 0x7f0401e6;
        public static final int initY = 0x7f0401e7;
        /**
         * 圆角半径
         */
        public static final int left_bottom_radius = 0x7f040251;
        public static final int left_top_radius = 0x7f040252;
        public static final int radius = 0x7f04031d;
        public static final int right_bottom_radius = 0x7f040328;
        public static final int right_top_radius = 0x7f040329;
        /**
         * 圆形
         */
        public static final int shape_cir = 0x7f04033f;
        public static final int xPointFactor = 0x7f040462;
        public static final int xRand = 0x7f040463;

        private attr() {
        }
    }

    public static final class color {
        public static final int tuigift_color_bg_dialog = 0x7f060177;
        public static final int tuigift_color_bg_grey = 0x7f060178;
        public static final int tuigift_color_bg_main_show = 0x7f060179;
        public static final int tuigift_gift_dark_orange = 0x7f06017a;
        public static final int tuigift_white = 0x7f06017b;

        private color() {
        }
    }

    public static final class dimen {
        public static final int tuigift_btn_size = 0x7f0701d4;
        public static final int tuigift_heart_anim_bezier_x_rand = 0x7f0701d5;
        public static final int tuigift_heart_anim_length = 0x7f0701d6;
        public static final int tuigift_heart_anim_length_rand = 0x7f0701d7;
        public static final int tuigift_item_title_size = 0x7f0701d8;
        public static final int tuigift_large_image_left_margin = 0x7f0701d9;
        public static final int tuigift_small_image_left_margin = 0x7f0701da;
        public static final int tuigift_small_image_size = 0x7f0701db;
        public static final int tuigift_space_select_pk_rv = 0x7f0701dc;
        public static final int tuigift_text_size_large = 0x7f0701dd;
        public static final int tuigift_text_size_middle = 0x7f0701de;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int diamond_icon = 0x7f0800b7;
        public static final int luxury_icon = 0x7f0800d4;
        public static final int tuigift_bg_bottom_dialog = 0x7f080159;
        public static final int tuigift_bg_gift_show = 0x7f08015a;
        /**
         * 默认用于展示的心图片。
         */
        public static final int tuigift_heart0 = 0x7f08015b;
        public static final int tuigift_heart1 = 0x7f08015c;
        public static final int tuigift_heart2 = 0x7f08015d;
        public static final int tuigift_heart3 = 0x7f08015e;
        public static final int tuigift_heart4 = 0x7f08015f;
        public static final int tuigift_heart5 = 0x7f080160;
        public static final int tuigift_heart6 = 0x7f080161;
        public static final int tuigift_heart7 = 0x7f080162;
        public static final int tuigift_heart8 = 0x7f080163;
        public static final int tuigift_ic_gift = 0x7f080164;
        public static final int tuigift_ic_head = 0x7f080165;
        public static final int tuigift_ic_like = 0x7f080166;
        public static final int tuigift_ic_like_png = 0x7f080167;

        private drawable() {
        }
    }

    public static final class id {
        public static final int chart_face_gv = 0x7f090099;
        public static final int circle = 0x7f0900a3;
        public static final int fillet = 0x7f090104;
        public static final int giftLayout = 0x7f090111;
        public static final int gift_bullet_group = 0x7f090112;
        public static final int gift_group = 0x7f090113;
        public static final int gift_panel_view_pager = 0x7f090114;
        public static final int gift_svga_view = 0x7f090115;
        public static final int gift_text_group = 0x7f090116;
        public static final int heart_layout = 0x7f090127;
        public static final int img_luxury = 0x7f090155;
        public static final int iv_gift_icon = 0x7f090172;
        public static final int iv_like = 0x7f090173;
        public static final int iv_send_user_icon = 0x7f09017c;
        public static final int iv_show_panel = 0x7f09017d;
        public static final int ll_gift_root = 0x7f0901e6;
        public static final int ll_portrait = 0x7f0901eb;
        public static final int tv_gift_name = 0x7f090368;
        public static final int tv_gift_panel_title = 0x7f090369;
        public static final int tv_gift_price = 0x7f09036a;
        public static final int tv_gift_title = 0x7f09036b;
        public static final int tv_send = 0x7f090376;
        public static final int tv_send_user_name = 0x7f090377;
        public static final int txt_diamond = 0x7f090398;

        private id() {
        }
    }

    public static final class integer {
        public static final int tuigift_heart_anim_bezier_factor = 0x7f0a001c;
        /**
         * 整个动画的动画时间。
         */
        public static final int tuigift_heart_anim_duration = 0x7f0a001d;

        private integer() {
        }
    }

    public static final class layout {
        public static final int tuigift_bullet = 0x7f0c010b;
        public static final int tuigift_extension_view = 0x7f0c010c;
        public static final int tuigift_heart_layout = 0x7f0c010d;
        public static final int tuigift_layout_gift_panel = 0x7f0c010e;
        public static final int tuigift_layout_lottie_animator = 0x7f0c010f;
        public static final int tuigift_like_button = 0x7f0c0110;
        /**
         * 礼物面板
         */
        public static final int tuigift_panel = 0x7f0c0111;
        public static final int tuigift_panel_container = 0x7f0c0112;
        public static final int tuigift_panel_recycle_item = 0x7f0c0113;

        private layout() {
        }
    }

    public static final class string {
        public static final int tuigift_diamonds = 0x7f110383;
        public static final int tuigift_give_gift = 0x7f110384;
        public static final int tuigift_me = 0x7f110385;
        public static final int tuigift_send = 0x7f110386;
        public static final int tuigift_title = 0x7f110387;

        private string() {
        }
    }

    public static final class style {
        public static final int TUIGiftButtonStyle = 0x7f120136;
        public static final int TUIGiftListPanelViewTheme = 0x7f120137;

        private style() {
        }
    }

    public static final class styleable {
        public static final int TUIGiftHeartLayout_animLength = 0;
        public static final int TUIGiftHeartLayout_animLengthRand = 1;
        public static final int TUIGiftHeartLayout_anim_duration = 2;
        public static final int TUIGiftHeartLayout_bezierFactor = 3;
        public static final int TUIGiftHeartLayout_heart_height = 4;
        public static final int TUIGiftHeartLayout_heart_width = 5;
        public static final int TUIGiftHeartLayout_initX = 6;
        public static final int TUIGiftHeartLayout_initY = 7;
        public static final int TUIGiftHeartLayout_xPointFactor = 8;
        public static final int TUIGiftHeartLayout_xRand = 9;
        public static final int[] TUIGiftHeartLayout = {
                0x7f04002d,
                0x7f04002e,
                0x7f04002f,
                0x7f040075,
                0x7f0401bf,
                0x7f0401c0,
                0x7f0401e6,
                0x7f0401e7,
                0x7f040462,
                0x7f040463
        };
        public static final int TUIGiftRoundCornerImageView_cover_color = 0;
        public static final int TUIGiftRoundCornerImageView_left_bottom_radius = 1;
        public static final int TUIGiftRoundCornerImageView_left_top_radius = 2;
        public static final int TUIGiftRoundCornerImageView_radius = 3;
        public static final int TUIGiftRoundCornerImageView_right_bottom_radius = 4;
        public static final int TUIGiftRoundCornerImageView_right_top_radius = 5;
        public static final int TUIGiftRoundCornerImageView_shape_cir = 6;
        public static final int[] TUIGiftRoundCornerImageView = {
                0x7f040133,
                0x7f040251,
                0x7f040252,
                0x7f04031d,
                0x7f040328,
                0x7f040329,
                0x7f04033f
        };

        private styleable() {
        }
    }
}
