/*
 * Serializable log entry holding a request URL, its error message and a parameter map.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;
import java.util.Map;

public class LogBean implements Serializable {
    public String url;
    public String errorMessage;
    public Map<String, String> params;
}
