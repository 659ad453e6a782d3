/*
 * Parsed response with a message code and a Body carrying level, version string, about text and
 * appleUrl.
 */
package com.zenbetia.data;

import com.smoothframe.http.parser.BackResult;

public class VersionData extends BackResult {



    public int msgCode;
    public Body body;


    public class Body {

        public int level;
        public String version;
        public String about;
        public String appleUrl;
    }
}
