/*
 * Parsed response with a message code and a BodyData holding an item list plus one special item.
 */
package com.zenbetia.data;

import com.smoothframe.http.parser.BackResult;

import java.util.List;

public class SubjectResult extends BackResult {



    public int msgCode;
    public BodyData body;


    public class BodyData {
        public List<BaseBackResult> list;
        public BaseBackResult special;
    }

}
