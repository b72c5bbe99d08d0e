package com.download.library;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int download_click_open = 2131492926;
        public static final int download_coming_soon_download = 2131492927;
        public static final int download_current_downloaded_length = 2131492928;
        public static final int download_current_downloading_progress = 2131492929;
        public static final int download_download_fail = 2131492930;
        public static final int download_file_download = 2131492931;
        public static final int download_paused = 2131492932;
        public static final int download_tips = 2131492933;
        public static final int download_trickter = 2131492934;

        private string() {
        }
    }
    public static final class xml {

        public static final int download_files_public = 2131689472;
        private xml() {
        }
    }
}
