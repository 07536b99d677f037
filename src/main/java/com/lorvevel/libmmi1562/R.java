package com.lorvevel.libmmi1562;

public final class R {
    private R() {
    }
    public static final class string{
        public static int app_name = 2131755048;
        private string() {
        }
    }
}
