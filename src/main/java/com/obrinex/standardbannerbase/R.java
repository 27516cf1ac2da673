package com.obrinex.standardbannerbase;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int backgroundColor = 2130903104;
        public static final int circleProgressBarStyle = 2130903204;
        public static final int progressColor = 2130903713;
        public static final int progressStartDegree = 2130903714;
        public static final int progressStrokeWidth = 2130903715;
        public static final int progressTimerStyle = 2130903716;
        public static final int textColor = 2130903861;
        public static final int widthOfTimerLine = 2130903944;

        private attr() {
        }
    }

    public static final class drawable {
        public static final int close_btn = 2131165293;
        public static final int close_btn2 = 2131165294;
        public static final int progress_bar = 2131165398;
        public static final int round = 2131165400;
        public static final int rounded_button = 2131165401;

        private drawable() {
        }
    }

    public static final class font {
        public static final int sf_pro_display_regular = 2131230720;

        private font() {
        }
    }

    public static final class id {
        public static final int activity_player = 2131296325;
        public static final int background_layout = 2131296350;
        public static final int circularProgressbar = 2131296389;
        public static final int close = 2131296396;
        public static final int cr = 2131296425;
        public static final int mywebview = 2131296662;
        public static final int textView = 2131296885;

        private id() {
        }
    }

    public static final class layout {
        public static final int progress_timer = 2131493024;
        public static final int second_ssd_activity = 2131493025;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820575;
        public static final int progress_timer_description = 2131820698;

        private string() {
        }
    }

    public static final class style {
        public static final int Widget_CircularProgressBar = 2131886684;
        public static final int Widget_ProgressTimer = 2131886812;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CircularProgressBar = new int[]{R.attr.progressColor, R.attr.progressStartDegree,
                R.attr.progressStrokeWidth};
        public static final int CircularProgressBar_progressColor = 0;
        public static final int CircularProgressBar_progressStartDegree = 1;
        public static final int CircularProgressBar_progressStrokeWidth = 2;
        public static final int[] ProgressTimer = new int[]{android.R.attr.textSize, android.R.attr.max,
                android.R.attr.progress, android.R.attr.text, R.attr.backgroundColor, R.attr.progressColor,
                R.attr.textColor, R.attr.widthOfTimerLine};
        public static final int ProgressTimer_android_max = 1;
        public static final int ProgressTimer_android_progress = 2;
        public static final int ProgressTimer_android_text = 3;
        public static final int ProgressTimer_android_textSize = 0;
        public static final int ProgressTimer_backgroundColor = 4;
        public static final int ProgressTimer_progressColor = 5;
        public static final int ProgressTimer_textColor = 6;
        public static final int ProgressTimer_widthOfTimerLine = 7;

        private styleable() {
        }
    }
}
