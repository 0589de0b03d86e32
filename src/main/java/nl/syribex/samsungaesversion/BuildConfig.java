package nl.syribex.samsungaesversion;

public final class BuildConfig {

    public static final boolean DEBUG = false;
}
