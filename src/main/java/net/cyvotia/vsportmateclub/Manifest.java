package net.cyvotia.vsportmateclub;

public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to write to external storage.
         */
        public static final String WRITE_EXTERNAL_STORAGE="android.permission.WRITE_EXTERNAL_STORAGE";
        /**
         * Allows applications to access information about networks.
         */
        public static final String ACCESS_NETWORK_STATE="android.permission.ACCESS_NETWORK_STATE";
        /**
         * The only permission here named under the app's own package rather than the platform's,
         * so it carries no platform description.
         */
        public static final String C2D_MESSAGE="net.cyvotia.vsportmateclub.permission.C2D_MESSAGE";
        /**
         * Allows access to the vibrator.
         */
        public static final String VIBRATE="android.permission.VIBRATE";
        /**
         * Allows an application to access approximate location.
         */
        public static final String ACCESS_COARSE_LOCATION="android.permission.ACCESS_COARSE_LOCATION";
        /**
         * Allows an application to create network sockets.
         */
        public static final String INTERNET="android.permission.INTERNET";
    }
}
