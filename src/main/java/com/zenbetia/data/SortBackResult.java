/*
 * Parsed response with a message code and a DataBody holding two item lists, cats and list.
 */
package com.zenbetia.data;

import com.smoothframe.http.parser.BackResult;

import java.util.ArrayList;

public class SortBackResult extends BackResult {



    public int msgCode;
    public DataBody body;

    public class DataBody {
        public ArrayList<BaseBackResult> cats;
        public ArrayList<BaseBackResult> list;
    }
}
