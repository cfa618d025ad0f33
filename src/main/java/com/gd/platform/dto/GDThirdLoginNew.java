/*
 * Bean tree for the JSON of a third-party login answer: data, then lg with the session fields and
 * the binding list.
 */
package com.gd.platform.dto;

import java.util.List;

/**
 * Answer of a third-party login.
 */
public class GDThirdLoginNew {
    public DataBean data;

    public static class DataBean {
        public LgBean lg;
        /**
         * svr, sts and rfct are left untyped, holding whatever the parser produces.
         */
        public Object svr;
        public Object sts;
        public Object rfct;

        public static class LgBean {
            public String currentType;
            public String userid;
            public String showname;
            public String sessionid;
            public String token;
            /**
             * Bindings of the logged-in user, one GDBindingUserAccountInfo per channel.
             */
            public List<GDBindingUserAccountInfo> data;
        }
    }
}
