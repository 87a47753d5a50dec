/*
 * Response envelope: a message, an integer result code and the TaskDetalis payload in data.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class TaskDetalis1 implements Serializable {
    public String msg;
    public int result;
    public TaskDetalis data;
}
