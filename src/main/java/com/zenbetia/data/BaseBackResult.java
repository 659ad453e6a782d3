/*
 * Serializable item record; MySortAdapter builds image URLs from url and shows title.
 */
package com.zenbetia.data;

import java.io.Serializable;

public class BaseBackResult implements Serializable {



    public long id;
    public long count;
    public String title;
    public String url;
    public String about;
}
