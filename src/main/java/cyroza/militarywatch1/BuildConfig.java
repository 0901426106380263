package cyroza.militarywatch1;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
