package net.cyvotia.sportmatelib;

public final class Manifest {

    public static final class permission {
        /**
         * <b> Constant Value : </b> "android.permission.VIBRATE"
         */
        public static final java.lang.String VIBRATE = "android.permission.VIBRATE";
        /**
         * <b> Constant Value : </b> "android.permission.ACCESS_NETWORK_STATE"
         */
        public static final java.lang.String ACCESS_NETWORK_STATE = "android.permission.ACCESS_NETWORK_STATE";
        /**
         * <b> Constant Value : </b> "android.permission.ACCESS_COARSE_LOCATION"
         */
        public static final java.lang.String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
        /**
         * <b> Constant Value : </b> "android.permission.WRITE_EXTERNAL_STORAGE"
         */
        public static final java.lang.String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        /**
         * <b> Constant Value : </b> "android.permission.INTERNET"
         */
        public static final java.lang.String INTERNET = "android.permission.INTERNET";
        /**
         * <b> Constant Value : </b> "net.cyvotia.vsportmateclub.permission.C2D_MESSAGE"
         */
        public static final java.lang.String C2D_MESSAGE = "net.cyvotia.vsportmateclub.permission.C2D_MESSAGE";

    }


}
