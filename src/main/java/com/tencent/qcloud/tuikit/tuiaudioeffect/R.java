package com.tencent.qcloud.tuikit.tuiaudioeffect;

public final class R {
  private R() {
  }
  
  public static final class color {
    private color() {
    }
    
    public static final int tuiaudioeffect_black = 0x7f060164;
    public static final int tuiaudioeffect_color_bg_dialog = 0x7f060165;
    public static final int tuiaudioeffect_color_bg_grey = 0x7f060166;
    public static final int tuiaudioeffect_color_blue = 0x7f060167;
    public static final int tuiaudioeffect_dark_black = 0x7f060168;
    public static final int tuiaudioeffect_white = 0x7f060169;
    public static final int tuiaudioeffect_white_alpha = 0x7f06016a;
  }
  
  public static final class dimen {
    private dimen() {
    }
    
    public static final int tuiaudioeffect_icon_height = 0x7f0701d1;
    public static final int tuiaudioeffect_icon_margin = 0x7f0701d2;
    public static final int tuiaudioeffect_icon_width = 0x7f0701d3;
  }
  
  public static final class drawable {
    private drawable() {
    }
    
    public static final int tuiaudioeffect_bg_dialog = 0x7f08012b;
    public static final int tuiaudioeffect_bg_gradient = 0x7f08012c;
    public static final int tuiaudioeffect_bgm_back = 0x7f08012d;
    public static final int tuiaudioeffect_bgm_pause = 0x7f08012e;
    public static final int tuiaudioeffect_bgm_play = 0x7f08012f;
    public static final int tuiaudioeffect_bottom_dialog_tip = 0x7f080130;
    public static final int tuiaudioeffect_changetype_child = 0x7f080131;
    public static final int tuiaudioeffect_changetype_child_hover = 0x7f080132;
    public static final int tuiaudioeffect_changetype_child_normal = 0x7f080133;
    public static final int tuiaudioeffect_changetype_dashu = 0x7f080134;
    public static final int tuiaudioeffect_changetype_dashu_hover = 0x7f080135;
    public static final int tuiaudioeffect_changetype_dashu_normal = 0x7f080136;
    public static final int tuiaudioeffect_changetype_hover = 0x7f080137;
    public static final int tuiaudioeffect_changetype_luoli_hover = 0x7f080138;
    public static final int tuiaudioeffect_changetype_luoli_normal = 0x7f080139;
    public static final int tuiaudioeffect_circle_selected = 0x7f08013a;
    public static final int tuiaudioeffect_ic_arrow_right_black = 0x7f08013b;
    public static final int tuiaudioeffect_ic_link_music = 0x7f08013c;
    public static final int tuiaudioeffect_ic_switch = 0x7f08013d;
    public static final int tuiaudioeffect_ic_switch_track = 0x7f08013e;
    public static final int tuiaudioeffect_ic_switch_track_off = 0x7f08013f;
    public static final int tuiaudioeffect_ic_switch_track_on = 0x7f080140;
    public static final int tuiaudioeffect_icon = 0x7f080141;
    public static final int tuiaudioeffect_no_select_hover = 0x7f080142;
    public static final int tuiaudioeffect_no_select_normal = 0x7f080143;
    public static final int tuiaudioeffect_reverbtype_heavymetal_hover = 0x7f080144;
    public static final int tuiaudioeffect_reverbtype_heavymetal_normal = 0x7f080145;
    public static final int tuiaudioeffect_reverbtype_hongliang_hover = 0x7f080146;
    public static final int tuiaudioeffect_reverbtype_hongliang_normal = 0x7f080147;
    public static final int tuiaudioeffect_reverbtype_kongling_hover = 0x7f080148;
    public static final int tuiaudioeffect_reverbtype_kongling_normal = 0x7f080149;
    public static final int tuiaudioeffect_reverbtype_ktv_hover = 0x7f08014a;
    public static final int tuiaudioeffect_reverbtype_ktv_normal = 0x7f08014b;
    public static final int tuiaudioeffect_reverbtype_lowdeep_hover = 0x7f08014c;
    public static final int tuiaudioeffect_reverbtype_lowdeep_normal = 0x7f08014d;
    public static final int tuiaudioeffect_seekbar_progress_drawable = 0x7f08014e;
    public static final int tuiaudioeffect_seekbar_progress_thumb = 0x7f08014f;
    public static final int tuiaudioeffect_seekbar_shape = 0x7f080150;
    public static final int tuiaudioeffect_selected_button = 0x7f080151;
    public static final int tuiaudioeffect_shape_seekbar_btn = 0x7f080152;
    public static final int tuiaudioeffect_volume_icon = 0x7f080153;
  }
  
  public static final class id {
    private id() {
    }
    
    public static final int audio_bgm_rv = 0x7f09005c;
    public static final int audio_btn_select_song = 0x7f09005d;
    public static final int audio_change_type_rv = 0x7f09005e;
    public static final int audio_main_bgm = 0x7f09005f;
    public static final int audio_main_ll = 0x7f090060;
    public static final int audio_reverb_type_rv = 0x7f090061;
    public static final int ib_audio_bgm_play = 0x7f09012e;
    public static final int img_item = 0x7f09014f;
    public static final int iv_select_song = 0x7f09017b;
    public static final int link_music = 0x7f0901de;
    public static final int ll_music_audition = 0x7f0901e8;
    public static final int ll_panel = 0x7f0901ea;
    public static final int ll_select_bgm = 0x7f0901ed;
    public static final int music_audition = 0x7f090236;
    public static final int music_description = 0x7f090237;
    public static final int music_effect = 0x7f090238;
    public static final int sb_bgm_volume = 0x7f0902c5;
    public static final int sb_mic_volume = 0x7f0902c6;
    public static final int sb_pitch_level = 0x7f0902c7;
    public static final int seek_bar = 0x7f0902da;
    public static final int seek_title = 0x7f0902de;
    public static final int seek_value = 0x7f0902df;
    public static final int sv_content = 0x7f090316;
    public static final int switch_music_audition = 0x7f090317;
    public static final int tv_actor = 0x7f09035c;
    public static final int tv_back = 0x7f09035d;
    public static final int tv_bgm = 0x7f09035e;
    public static final int tv_bgm_end_time = 0x7f09035f;
    public static final int tv_bgm_select = 0x7f090360;
    public static final int tv_bgm_start_time = 0x7f090361;
    public static final int tv_bgm_title = 0x7f090362;
    public static final int tv_title = 0x7f090379;
  }
  
  public static final class layout {
    private layout() {
    }
    
    public static final int tuiaudioeffect_bgm_entry_item = 0x7f0c0102;
    public static final int tuiaudioeffect_main_entry_item = 0x7f0c0103;
    public static final int tuiaudioeffect_panel = 0x7f0c0104;
    public static final int tuiaudioeffect_seek = 0x7f0c0105;
  }
  
  public static final class string {
    private string() {
    }
    
    public static final int tuiaudioeffect_back = 0x7f110359;
    public static final int tuiaudioeffect_bg_music_positive_happy = 0x7f11035a;
    public static final int tuiaudioeffect_bg_music_sad_cinematic_piano = 0x7f11035b;
    public static final int tuiaudioeffect_bg_music_wonder_world = 0x7f11035c;
    public static final int tuiaudioeffect_bgm_title = 0x7f11035d;
    public static final int tuiaudioeffect_changetype_child = 0x7f11035e;
    public static final int tuiaudioeffect_changetype_dashu = 0x7f11035f;
    public static final int tuiaudioeffect_changetype_dianliu = 0x7f110360;
    public static final int tuiaudioeffect_changetype_feizai = 0x7f110361;
    public static final int tuiaudioeffect_changetype_foreign = 0x7f110362;
    public static final int tuiaudioeffect_changetype_kongling = 0x7f110363;
    public static final int tuiaudioeffect_changetype_kunsou = 0x7f110364;
    public static final int tuiaudioeffect_changetype_luoli = 0x7f110365;
    public static final int tuiaudioeffect_changetype_machine = 0x7f110366;
    public static final int tuiaudioeffect_changetype_metal = 0x7f110367;
    public static final int tuiaudioeffect_changetype_original = 0x7f110368;
    public static final int tuiaudioeffect_changetype_sick = 0x7f110369;
    public static final int tuiaudioeffect_copyright_sounds = 0x7f11036a;
    public static final int tuiaudioeffect_ear_monitor = 0x7f11036b;
    public static final int tuiaudioeffect_panel_changer = 0x7f11036c;
    public static final int tuiaudioeffect_panel_close = 0x7f11036d;
    public static final int tuiaudioeffect_panel_mic_volume = 0x7f11036e;
    public static final int tuiaudioeffect_panel_music_pitch = 0x7f11036f;
    public static final int tuiaudioeffect_panel_music_volume = 0x7f110370;
    public static final int tuiaudioeffect_panel_reverb = 0x7f110371;
    public static final int tuiaudioeffect_panel_select_song = 0x7f110372;
    public static final int tuiaudioeffect_put_on_your_headphones = 0x7f110373;
    public static final int tuiaudioeffect_reverbtype_cixing = 0x7f110374;
    public static final int tuiaudioeffect_reverbtype_heavymetal = 0x7f110375;
    public static final int tuiaudioeffect_reverbtype_hongliang = 0x7f110376;
    public static final int tuiaudioeffect_reverbtype_ktv = 0x7f110377;
    public static final int tuiaudioeffect_reverbtype_lowdeep = 0x7f110378;
    public static final int tuiaudioeffect_reverbtype_meeting = 0x7f110379;
    public static final int tuiaudioeffect_reverbtype_origin = 0x7f11037a;
    public static final int tuiaudioeffect_reverbtype_room = 0x7f11037b;
    public static final int tuiaudioeffect_sound_effects = 0x7f11037c;
    public static final int tuiaudioeffect_title = 0x7f11037d;
  }
  
  public static final class style {
    private style() {
    }
    
    public static final int TUIAudioEffectButtonStyle = 0x7f12012e;
    public static final int TUIAudioEffectCreateRadioButtonStyle = 0x7f12012f;
    public static final int TUIAudioEffectDialogTheme = 0x7f120130;
    public static final int TUIAudioEffectInputDialog = 0x7f120131;
  }
}
