package com.tencent.qcloud.tuikit.tuibarrage;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int tuibarrage_bg_input = 2131231061;
        public static final int tuibarrage_bg_msg_item = 2131231062;
        public static final int tuibarrage_bg_select_item = 2131231063;
        public static final int tuibarrage_barrage_icon = 2131231060;
        public static final int tuibarrage_btn_send = 2131231064;
    }

    public static final class id {
        private id() {
        }

        public static final int ll_input_view = 2131296743;
        public static final int et_input_message = 2131296507;
        public static final int ll_outside_view = 2131296745;
        public static final int btn_msg_agree = 2131296388;
        public static final int btn_send = 2131296394;
        public static final int rv_msg = 2131296949;
        public static final int tv_msg_content = 2131297135;
        public static final int iv_linkto_send_dialog = 2131296629;
        public static final int ll_confirm_area = 2131296740;
    }

    public static final class layout {
        private layout() {
        }

        public static final int tuibarrage_dialog_send = 2131493126;
        public static final int tuibarrage_item_msg = 2131493127;
        public static final int tuibarrage_view_display = 2131493128;
        public static final int tuibarrage_view_send = 2131493129;
    }

    public static final class string {
        private string() {
        }

        public static final int livepusher_join_group_hint = 2131821058;
        public static final int tuibarrage_me = 2131821441;
        public static final int tuibarrage_agree = 2131821438;
        public static final int tuibarrage_btn_send = 2131821439;
        public static final int tuibarrage_input_hint = 2131821440;
        public static final int tuibarrage_warning_not_empty = 2131821442;
    }

    public static final class color {
        private color() {
        }

        public static final int tuibarrage_bg_send_view = 2131100011;
        public static final int tuibarrage_color_black = 2131100012;
        public static final int tuibarrage_color_half_black = 2131100013;
        public static final int tuibarrage_color_msg_1 = 2131100014;
        public static final int tuibarrage_color_msg_2 = 2131100015;
        public static final int tuibarrage_color_msg_3 = 2131100016;
        public static final int tuibarrage_color_msg_4 = 2131100017;
        public static final int tuibarrage_color_msg_5 = 2131100018;
        public static final int tuibarrage_color_msg_6 = 2131100019;
        public static final int tuibarrage_color_msg_7 = 2131100020;
        public static final int tuibarrage_color_white = 2131100021;
        public static final int tuichorus_transparent = 2131100022;
    }

    public static final class style {
        private style() {
        }

        public static final int TUIBarrageInputDialog = 2131886386;
    }
}
