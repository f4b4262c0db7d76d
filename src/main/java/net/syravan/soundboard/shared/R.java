package net.syravan.soundboard.shared;

public final class R {
    private R() {}
    
    public static final class xml {
        private xml() {}
        public static int share_paths = 2131951616;
    }
}
