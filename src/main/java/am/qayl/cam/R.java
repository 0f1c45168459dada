package am.qayl.cam;

public final class R {
    public static final class color {
        public static final int black=2130771968;
    }

    public static final class drawable {
        public static final int app_icon=2130837504;
        public static final int loading_art=2130837505;
        public static final int pin_delete=2130837506;
        public static final int pin_fingerprint=2130837507;
        public static final int pin_logo=2130837508;
        public static final int pin_shield=2130837509;
        public static final int tool_expand=2130837510;
        public static final int tool_quality=2130837511;
        public static final int tool_record=2130837512;
        public static final int tool_retry=2130837513;
        public static final int tool_snapshot=2130837514;
    }

    public static final class id {
        public static final int player_surface_frame=2130903040;
        public static final int remote_player_surface=2130903041;
        public static final int remote_player_surface_frame=2130903042;
        public static final int remote_subtitles_surface=2130903043;
        public static final int subtitles_surface_stub=2130903044;
        public static final int surface_stub=2130903045;
        public static final int surface_subtitles=2130903046;
        public static final int surface_video=2130903047;
        public static final int texture_stub=2130903048;
        public static final int texture_video=2130903049;
    }

    public static final class layout {
        public static final int player_remote=2130968576;
        public static final int surface_view=2130968577;
        public static final int texture_view=2130968578;
        public static final int vlc_video_layout=2130968579;
    }

    public static final class string {
        public static final int build_libvlc_revision=2131034112;
        public static final int build_vlc_revision=2131034113;
    }

}
