package com.obrinex.gdpr;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int button_style = 2130903163;
        public static final int button_style_cancel = 2130903164;
        public static final int layout_style = 2130903567;
        public static final int text_view_style = 2130903869;
        public static final int title_color = 2130903901;

        private attr() {
        }
    }

    public static final class color {
        public static final int amazon_accent = 2131034139;
        public static final int amazon_base = 2131034140;
        public static final int google_accent = 2131034208;
        public static final int google_base = 2131034209;
        public static final int google_disagree = 2131034210;

        private color() {
        }
    }

    public static final class drawable {
        public static final int amazon_button = 2131165280;
        public static final int amazon_layout = 2131165281;
        public static final int google_button = 2131165307;
        public static final int google_button_disagree = 2131165308;
        public static final int google_layout = 2131165309;

        private drawable() {
        }
    }

    public static final class id {
        public static final int SCROLLER_ID = 2131296263;
        public static final int activity_start = 2131296326;
        public static final int back_policy_button = 2131296348;
        public static final int gdpr_activity_text = 2131296527;
        public static final int gdpr_webview = 2131296528;
        public static final int policy_agree_button = 2131296715;
        public static final int policy_disagree_button = 2131296716;
        public static final int policy_okay_button = 2131296717;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_gdpr_base_full = 2131492892;
        public static final int activity_gdpr_base_single = 2131492893;
        public static final int activity_gdpr_register = 2131492894;

        private layout() {
        }
    }

    public static final class string {
        public static final int agree_policy_button = 2131820573;
        public static final int back_policy_button = 2131820578;
        public static final int cancel_policy_button = 2131820586;
        public static final int gdpr_activity_text = 2131820626;
        public static final int ok_policy_button = 2131820685;

        private string() {
        }
    }

    public static final class style {
        public static final int Amazon = 2131886082;
        public static final int Amazon_BaseLayout = 2131886083;
        public static final int Amazon_Button = 2131886084;
        public static final int Amazon_TextView = 2131886085;
        public static final int Base = 2131886092;
        public static final int Google = 2131886315;
        public static final int Google_BaseLayout = 2131886316;
        public static final int Google_Button = 2131886317;
        public static final int Google_ButtonCancel = 2131886318;
        public static final int Google_TextView = 2131886319;

        private style() {
        }
    }
}
