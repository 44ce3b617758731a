package com.dravorio.wordwander;

public final class R {
    private R() {
    }

    public static final class style {
        public static int GameDefaultTheme_FullScreen = 2131951816;

        private style() {
        }
    }
}
