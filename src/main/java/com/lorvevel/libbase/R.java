package com.lorvevel.libbase;

public final class R {

    public static final class string {
        public static int app_name = 2131755048;

        private string() {
        }
    }

    private R() {
    }

    public static final class xml {
        public static int command_race = 2131951616;

        private xml() {
        }
    }
}
