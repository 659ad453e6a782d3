/*
 * Parsed response holding a message code, a list of items and one special item.
 */
package com.zenbetia.data;

import com.smoothframe.http.parser.BackResult;

import java.util.List;

public class HotResult extends BackResult {



    public int msgCode;
    public List<BaseBackResult> body;
    public BaseBackResult special;


}
