/*
 * Response envelope of msg, a result code and a UserTaskDetails payload.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class UserTaskDetalis1 implements Serializable {
    public String msg;
    public int result;
    public UserTaskDetails data;
}
