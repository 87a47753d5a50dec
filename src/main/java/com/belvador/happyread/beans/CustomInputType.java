/*
 * Static int codes for custom input types, 1000 and 1001.
 */
package com.belvador.happyread.beans;

public class CustomInputType {
    public static int CustomInputType_Comment = 1000;
    public static int CustomInputType_RepComment = 1001;
}
