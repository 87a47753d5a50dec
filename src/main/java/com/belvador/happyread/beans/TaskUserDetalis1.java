/*
 * Response envelope pairing msg and a result code with a TaskUserDetalis payload.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class TaskUserDetalis1 implements Serializable {

    public String msg;
    public int result;
    public TaskUserDetalis data;
}
