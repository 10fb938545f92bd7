package com.sohu.blog.lzn1007.WatermelonProber;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int config_bk=0x7f020000;
        public static final int history_bk=0x7f020001;
        public static final int history_bn_delete=0x7f020002;
        public static final int history_record_bk=0x7f020003;
        public static final int icon=0x7f020004;
        public static final int icon_100=0x7f020005;
        public static final int main_config=0x7f020006;
        public static final int main_history=0x7f020007;
        public static final int main_prober=0x7f020008;
        public static final int watermelon_detected_0=0x7f020009;
        public static final int watermelon_detected_1=0x7f02000a;
        public static final int watermelon_detected_2=0x7f02000b;
        public static final int watermelon_detected_3=0x7f02000c;
        public static final int wmp_information=0x7f02000d;
        public static final int wmp_main_bk=0x7f02000e;
        public static final int wmp_prober_bk=0x7f02000f;
        public static final int wmp_result_bk=0x7f020010;
        public static final int wmp_result_wave_bk=0x7f020011;
        public static final int wmp_txt_immature=0x7f020012;
        public static final int wmp_txt_mature=0x7f020013;
    }
    public static final class id {
        public static final int RelativeLayout01=0x7f050000;
        public static final int adLayout=0x7f050009;
        public static final int config_adjust_sensitivity_sb=0x7f050005;
        public static final int config_adjust_sensitivity_tv=0x7f050004;
        public static final int config_adjust_tv=0x7f050001;
        public static final int config_cb_write=0x7f050007;
        public static final int config_rl_adjust_et=0x7f050003;
        public static final int config_rl_adjust_sb=0x7f050002;
        public static final int config_rl_adjust_sensitivity_et=0x7f050006;
        public static final int history_lv=0x7f050008;
        public static final int item_ib_delete=0x7f05000e;
        public static final int item_tv_date=0x7f05000b;
        public static final int item_tv_index=0x7f05000a;
        public static final int item_tv_result=0x7f05000d;
        public static final int item_tv_time=0x7f05000c;
    }
    public static final class layout {
        public static final int config=0x7f030000;
        public static final int history=0x7f030001;
        public static final int item=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int msg_about=0x7f040005;
        public static final int msg_adjust=0x7f040006;
        public static final int msg_adjust_sensitivity=0x7f040007;
        public static final int msg_clear_history=0x7f04000b;
        public static final int msg_no_history=0x7f04000a;
        public static final int msg_quit=0x7f040004;
        public static final int msg_record_error=0x7f040008;
        public static final int msg_result_help=0x7f04000c;
        public static final int msg_write_file=0x7f040009;
        public static final int str_about=0x7f040001;
        public static final int str_cancel=0x7f04000e;
        public static final int str_clear=0x7f040018;
        public static final int str_delete=0x7f040017;
        public static final int str_help=0x7f040003;
        public static final int str_immature=0x7f040016;
        public static final int str_index=0x7f040012;
        public static final int str_mature=0x7f040015;
        public static final int str_ok=0x7f04000d;
        public static final int str_pd_msg=0x7f040011;
        public static final int str_pd_msg_ini_background=0x7f040010;
        public static final int str_pd_title=0x7f04000f;
        public static final int str_quit=0x7f040002;
        public static final int str_result=0x7f040014;
        public static final int str_time=0x7f040013;
    }
}
