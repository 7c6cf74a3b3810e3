package com.tencent.qcloud.tuikit.tuiplayer;

public final class R {

    public static final class drawable {
        public static final int player_thumb_view = 2131230981;
        public static final int pusher_button_bg = 2131230985;
        public static final int pusher_cloud_ticket_bg = 2131230986;
        public static final int pusher_cloud_ticket_icon = 2131230987;
        public static final int pusher_info_background = 2131230988;
        public static final int pusher_info_follow_btn_bg = 2131230989;
        public static final int pusher_live_blessing_bag = 2131230990;
        public static final int pusher_live_blessing_bag_icon = 2131230991;
        public static final int pusher_live_close_icon = 2131230992;
        public static final int pusher_live_gif = 2131230993;
        public static final int pusher_live_red_packet = 2131230995;
        public static final int pusher_live_red_packet_icon = 2131230996;
        public static final int pusher_live_share_icon = 2131230997;
        public static final int pusher_live_shopping_icon = 2131230998;
        public static final int tuiplayer_bg_cover = 2131231080;
        public static final int tuiplayer_bg_create_room = 2131231081;
        public static final int tuiplayer_button_bg = 2131231082;
        public static final int tuiplayer_count_down_bg = 2131231083;
        public static final int tuiplayer_link_off_icon = 2131231084;
        public static final int tuiplayer_link_on_icon = 2131231085;
        public static final int tuiplayer_radio_bg = 2131231086;
        public static final int tuiplayer_radio_bg_selected = 2131231087;
        public static final int tuiplayer_radio_bg_unselected = 2131231088;
        public static final int tuiplayer_radio_text_color = 2131231089;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_buy = 2131296377;
        public static final int btn_follow = 2131296381;
        public static final int cl_live_room_before = 2131296421;
        public static final int cl_root = 2131296422;
        public static final int gl_horizontal = 2131296535;
        public static final int gl_horizontal25 = 2131296536;
        public static final int gl_horizontal75 = 2131296537;
        public static final int gl_vertical = 2131296538;
        public static final int img_head = 2131296588;
        public static final int img_header = 2131296589;
        public static final int iv_link = 2131296628;
        public static final int linear_blessing_bag = 2131296657;
        public static final int linear_btn = 2131296660;
        public static final int linear_gif = 2131296675;
        public static final int linear_info = 2131296682;
        public static final int linear_red_packet = 2131296706;
        public static final int linear_show_goods = 2131296717;
        public static final int linear_top = 2131296725;
        public static final int ll_container = 2131296741;
        public static final int resolution_1080 = 2131296902;
        public static final int resolution_360 = 2131296903;
        public static final int resolution_540 = 2131296904;
        public static final int resolution_720 = 2131296905;
        public static final int rl_barrage = 2131296915;
        public static final int rl_barrage_show = 2131296916;
        public static final int rl_close = 2131296919;
        public static final int rl_gift = 2131296921;
        public static final int rl_gift_show = 2131296922;
        public static final int rl_link = 2131296923;
        public static final int rl_link_video = 2131296924;
        public static final int rl_link_video_container = 2131296925;
        public static final int rl_red_packet = 2131296927;
        public static final int rl_share = 2131296928;
        public static final int rl_shopping = 2131296929;
        public static final int rv_audience = 2131296938;
        public static final int txc_link_video = 2131297147;
        public static final int txc_link_video_view = 2131297148;
        public static final int txc_play_video_view = 2131297150;
        public static final int txt_audience_amount = 2131297156;
        public static final int txt_blessing_bag_time = 2131297158;
        public static final int txt_id_vip = 2131297190;
        public static final int txt_number = 2131297201;
        public static final int txt_price = 2131297208;
        public static final int txt_red_packet_time = 2131297212;
        public static final int txt_thumb = 2131297231;
        public static final int txt_ticket_num = 2131297233;
        public static final int txt_title = 2131297236;
        public static final int txt_username = 2131297238;
        public static final int view_live_play_info = 2131297270;

        private id() {
        }
    }

    public static final class layout {
        public static final int item_play_audience_list = 2131493000;
        public static final int tuiplayer_container_view = 2131493140;
        public static final int tuiplayer_player_view = 2131493141;
        public static final int tuiplayer_video_view = 2131493142;
        public static final int view_live_play_audience_list = 2131493175;
        public static final int view_live_play_info = 2131493176;
        public static final int view_play_cloud_ticket_info = 2131493180;
        public static final int view_play_red_packet_info = 2131493181;

        private layout() {
        }
    }

    public static final class menu {
        public static final int tuilayer_resolution = 2131558400;

        private menu() {
        }
    }

    public static final class string {
        public static final int livepusher_cloud_ticket = 2131821056;
        public static final int livepusher_gif_first = 2131821057;
        public static final int tuiplay_buy = 2131821448;
        public static final int tuiplay_user_id = 2131821449;
        public static final int tuiplayer_ancor_reject_link = 2131821450;
        public static final int tuiplayer_create_or_join_group_limit = 2131821451;
        public static final int tuiplayer_create_room_limit = 2131821452;
        public static final int tuiplayer_group_member_limit = 2131821453;
        public static final int tuiplayer_link_cancel_cmd_send_fail = 2131821454;
        public static final int tuiplayer_link_request_send_fail = 2131821455;
        public static final int tuiplayer_link_request_timeout = 2131821456;
        public static final int tuiplayer_linking_please_wait = 2131821457;
        public static final int tuiplayer_push_cmd_send_fail = 2131821458;
        public static final int tuiplayer_stop_link = 2131821459;
        public static final int tuiplayer_stop_link_cmd_send_fail = 2131821460;
        public static final int tuiplayer_stop_link_cmd_send_success = 2131821461;
        public static final int tuiplayer_tips_start_camera_audio = 2131821462;
        public static final int tuiplayer_url_empty = 2131821463;
        public static final int user_home_follow = 2131821496;

        private string() {
        }
    }

    private R() {
    }
}
