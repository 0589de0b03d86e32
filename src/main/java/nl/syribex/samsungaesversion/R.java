package nl.syribex.samsungaesversion;

public final class R {
    /**
     * Attribute style wrapper class
     */
    public static final class attr {
        // Empty
    }

    /**
     * Drawable style wrapper class
     */
    public static final class drawable {
        /** id: ic_launcher */
        public static final int ic_launcher = 0x7f020000;
    }

    /**
     * ID style wrapper class
     */
    public static final class id {
        /** id: tv */
        public static final int tv = 0x7f050000;
    }

    /**
     * Layout style wrapper class
     */
    public static final class layout {
        /** id: main */
        public static final int main = 0x7f030000;
    }

    /**
     * String style wrapper class
     */
    public static final class string {
        public static final int app_name = 0x7f040000;
    }
}
