/*
 * Bean tree for the guest login answer, shaped like the third-party one.
 */
package com.gd.platform.dto;

import java.util.List;

/**
 * Answer of the guest (trial) login.
 */
public class GDTourLoginNew {
    public DataBean data;

    public static class DataBean {
        public LgBean lg;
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
             * showid and randomPwd are the two fields the third-party answer lacks.
             */
            public String showid;
            public String randomPwd;
            public List<GDBindingUserAccountInfo> data;
        }
    }
}
