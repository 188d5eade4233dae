package com.google.android.gms.tagmanager.impl;

public final class R {

    public final static class string {
        public static final int tagmanager_preview_dialog_button;
        public static final int tagmanager_preview_dialog_message;
        public static final int tagmanager_preview_dialog_title;

        static {
            tagmanager_preview_dialog_button = 2131886405;
            tagmanager_preview_dialog_message = 2131886406;
            tagmanager_preview_dialog_title = 2131886407;
        }

        private string() {
        }
    }

    private R() {
    }
}
