/*
 * Declares three permission name strings, each prefixed with this app's package, as constants in
 * the nested permission class.
 */
package com.evnevo.soccerexpressapps.cn;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evnevo.soccerexpressapps.cn.permission.C2D_MESSAGE";
        public static final String MMOAUTH_CALLBACK="com.evnevo.soccerexpressapps.cn.permission.MMOAUTH_CALLBACK";
        public static final String MM_MESSAGE="com.evnevo.soccerexpressapps.cn.permission.MM_MESSAGE";
    }
}
