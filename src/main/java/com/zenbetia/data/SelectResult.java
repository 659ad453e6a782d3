/*
 * Parsed response with a message code and a nested Body that groups items into three lists:
 * showcase, xiaoBians and youBiGe.
 */
package com.zenbetia.data;

import com.smoothframe.http.parser.BackResult;

import java.util.ArrayList;
import java.util.List;

public class SelectResult extends BackResult {



    public Body body;
    public int msgCode;


    public class Body{
        public List<BaseBackResult> showcase;
        public List<BaseBackResult> xiaoBians;
        public ArrayList<BaseBackResult> youBiGe;
    }

}
