package com.tencent.qcloud.tuikit.tuipusher;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int ic_baseline_arrow_back_white_ios_24=0x7f0800bb;

    public static final int tuipusher_bg_cover=0x7f080172;

    public static final int tuipusher_bg_create_room=0x7f080173;

    public static final int tuipusher_button_bg=0x7f080174;

    public static final int tuipusher_check_bg=0x7f080175;

    public static final int tuipusher_checked=0x7f080176;

    public static final int tuipusher_close=0x7f080177;

    public static final int tuipusher_count_down_bg=0x7f080178;

    public static final int tuipusher_edit_bg=0x7f080179;

    public static final int tuipusher_icon_pk_layer=0x7f08017a;

    public static final int tuipusher_private=0x7f08017b;

    public static final int tuipusher_radio_bg=0x7f08017c;

    public static final int tuipusher_radio_bg_selected=0x7f08017d;

    public static final int tuipusher_radio_bg_unselected=0x7f08017e;

    public static final int tuipusher_radio_text_color=0x7f08017f;

    public static final int tuipusher_switch_beauty=0x7f080180;

    public static final int tuipusher_switch_camera=0x7f080181;

    public static final int tuipusher_switch_camera_after=0x7f080182;

    public static final int tuipusher_switch_camera_font=0x7f080183;

    public static final int tuipusher_switch_cart=0x7f080184;

    public static final int tuipusher_switch_shopping_slected=0x7f080185;

    public static final int tuipusher_switch_shopping_unslected=0x7f080186;

    public static final int tuipusher_title_modify=0x7f080187;

    public static final int tuipusher_unchecked=0x7f080188;

    private drawable() {
    }
  }

  public static final class id {
    public static final int btn_start_push=0x7f09008c;

    public static final int cl_live_room_before=0x7f0900a5;

    public static final int cl_root=0x7f0900a6;

    public static final int edit_password=0x7f0900e8;

    public static final int edit_title=0x7f0900ee;

    public static final int gl_horizontal=0x7f090117;

    public static final int gl_horizontal25=0x7f090118;

    public static final int gl_horizontal75=0x7f090119;

    public static final int gl_vertical=0x7f09011a;

    public static final int img_back=0x7f090141;

    public static final int img_beauty=0x7f090143;

    public static final int img_camera=0x7f090145;

    public static final int img_cart=0x7f090146;

    public static final int img_header=0x7f09014d;

    public static final int img_modify=0x7f090156;

    public static final int iv_close=0x7f09016e;

    public static final int iv_pk_layer=0x7f090179;

    public static final int linear_room=0x7f0901c7;

    public static final int linear_start=0x7f0901d1;

    public static final int ll_container=0x7f0901e5;

    public static final int mBeautyControl=0x7f0901f7;

    public static final int resolution_1080=0x7f090286;

    public static final int resolution_360=0x7f090287;

    public static final int resolution_540=0x7f090288;

    public static final int resolution_720=0x7f090289;

    public static final int rl_audio_effect=0x7f090292;

    public static final int rl_barrage=0x7f090293;

    public static final int rl_barrage_show=0x7f090294;

    public static final int rl_beauty=0x7f090295;

    public static final int rl_gift_show=0x7f09029a;

    public static final int rl_link_video_container=0x7f09029d;

    public static final int tl_pk_video_container=0x7f090349;

    public static final int tv_count_down=0x7f090364;

    public static final int txc_link_video_view=0x7f09037c;

    public static final int txc_pk_video_view=0x7f09037d;

    public static final int txc_push_video_view=0x7f09037f;

    public static final int txt_username=0x7f0903d6;

    private id() {
    }
  }

  public static final class layout {
    public static final int tuipusher_container_view=0x7f0c0117;

    public static final int tuipusher_count_down_view=0x7f0c0118;

    public static final int tuipusher_pusher_view=0x7f0c0119;

    public static final int tuipusher_start_push_view=0x7f0c011a;

    public static final int tuipusher_video_view=0x7f0c011b;

    private layout() {
    }
  }

  public static final class menu {
    public static final int tuipusher_resolution=0x7f0d0001;

    private menu() {
    }
  }

  public static final class string {
    public static final int livepusher_cart_close=0x7f1101fd;

    public static final int livepusher_cart_open=0x7f1101fe;

    public static final int tuipusher_audience_stop_link=0x7f110398;

    public static final int tuipusher_audio_quality=0x7f110399;

    public static final int tuipusher_audio_quality_default=0x7f11039a;

    public static final int tuipusher_audio_quality_music=0x7f11039b;

    public static final int tuipusher_create_or_join_group_limit=0x7f11039c;

    public static final int tuipusher_create_room_limit=0x7f11039d;

    public static final int tuipusher_group_member_limit=0x7f11039e;

    public static final int tuipusher_please_login=0x7f11039f;

    public static final int tuipusher_push_room=0x7f1103a0;

    public static final int tuipusher_push_room_hint=0x7f1103a1;

    public static final int tuipusher_push_thumb_modify=0x7f1103a2;

    public static final int tuipusher_push_title_modify=0x7f1103a3;

    public static final int tuipusher_pushing_toast=0x7f1103a4;

    public static final int tuipusher_start_link_fail=0x7f1103a5;

    public static final int tuipusher_start_pk_fail=0x7f1103a6;

    public static final int tuipusher_start_push=0x7f1103a7;

    public static final int tuipusher_stop_pk_error=0x7f1103a8;

    public static final int tuipusher_tips_start_camera_audio=0x7f1103a9;

    public static final int tuipusher_url_error=0x7f1103aa;

    public static final int tuipusher_user_no_agree_push=0x7f1103ab;

    private string() {
    }
  }
}
