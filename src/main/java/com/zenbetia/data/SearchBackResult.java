/*
 * Parsed response holding a message code and an ArrayList of items.
 */
package com.zenbetia.data;

import com.smoothframe.http.parser.BackResult;

import java.util.ArrayList;

public class SearchBackResult extends BackResult {



    public int msgCode;
    public ArrayList<BaseBackResult> body;

}
