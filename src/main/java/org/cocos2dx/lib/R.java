package org.cocos2dx.lib;

public final class R {
    private R() {
    }

    public static final class string {
        public static int done = 2131886212;
        public static int go = 2131886289;
        public static int next = 2131886354;
        public static int search = 2131886381;
        public static int send = 2131886384;

        private string() {
        }
    }
}
