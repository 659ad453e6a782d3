package com.smoothframe.http.parser;

import java.io.Serializable;

/**
 * Base of the response classes that HttpHelper fills from JSON.
 */
public class BackResult implements Serializable {
}
