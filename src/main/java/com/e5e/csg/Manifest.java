/*
 * Holds the Baidu location service permission name as a constant.
 */
package com.e5e.csg;

public final class Manifest {
    public static final class permission {
        /**
         * 百度定位服务权限
         */
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
