package com.sydedex.tools;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131886170;

        private string() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 2132082691;

        private xml() {
        }
    }
}
